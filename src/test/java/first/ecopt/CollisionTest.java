/*
 * Checks the level's collision queries on the flat stone floor from TestLevels. noCollision is
 * tested against full blocks, a slab, a hard entity and the world border, and cached blocks must
 * be reread after single and whole-section changes. getEntityCollisions must yield an
 * EcoptShapeList of the matched entities' boxes. JUnit builds a new instance per test, so each
 * test starts from its own fresh level.
 */
package first.ecopt;

import static first.ecopt.TestLevels.set;
import static first.ecopt.TestLevels.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import first.ecopt.duck.EcoptChunkCacheHolder;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

class CollisionTest {
    private final Level level = TestLevels.flat();
    /**
     * Lies inside block cell (3, 64, 3), just above the floor's top at 64, so it overlaps only
     * what a test places in that cell.
     */
    private final AABB overBlock = new AABB(3.2, 64.2, 3.2, 3.8, 64.8, 3.8);

    /** J3: the free-space test answers through the chunk's block cache. */
    @Test
    void freeSpaceIsAnsweredThroughTheBlockCache() {
        assertTrue(level.noCollision(null, overBlock));
        // The cast holds because LevelChunkMixin gives chunks this interface. The table stays null
        // until a lookup attaches it, so non-null shows the query went through the cache.
        assertNotNull(((EcoptChunkCacheHolder) level.getChunkForCollisions(0, 0)).ecopt$cache());
    }

    @Test
    void fullBlockCollidesOnlyWhereItOverlaps() {
        // A box starting exactly at 64.0 only touches the stone top and counts as free; lowering
        // it to 63.99 makes it dip into the floor.
        assertTrue(level.noCollision(null, new AABB(3.0, 64.0, 3.0, 4.0, 66.0, 4.0)));
        assertFalse(level.noCollision(null, new AABB(3.0, 63.99, 3.0, 4.0, 66.0, 4.0)));
    }

    @Test
    void nonCubeShapeCollidesOnlyWhereItOverlaps() {
        set(level, 3, 64, 3, Blocks.SMOOTH_STONE_SLAB);
        // The slab here ends at 64.5, so a box from 64.5 up only touches it; the next box sits in
        // the air cell east of it, at the slab's height.
        assertTrue(level.noCollision(null, new AABB(3.2, 64.5, 3.2, 3.8, 65.5, 3.8)));
        assertTrue(level.noCollision(null, new AABB(4.0, 64.0, 3.2, 4.5, 64.4, 3.8)));
        assertFalse(level.noCollision(null, overBlock));
    }

    @Test
    void hardEntityCollidesExceptWithItself() {
        Boat boat = spawn(level, new Boat(level), 3.5, 64.0, 3.5);
        assertFalse(level.noCollision(null, overBlock));
        // With the boat as the asking entity, its own box is left out, so the same space is free.
        assertTrue(level.noCollision(boat, overBlock));
    }

    @Test
    void worldBorderCollidesOnlyForAnEntityCloseToIt() {
        // A size of 8 shrinks the border so the walker at x 3.5 stands near its edge. Its box
        // moved half a block east crosses the border, while its current box does not, and without
        // an entity the border is not tested.
        level.getWorldBorder().setSize(8.0);
        LivingEntity walker = spawn(level, new LivingEntity(level), 3.5, 64.0, 2.5);
        AABB crossing = walker.getBoundingBox().move(0.5, 0.0, 0.0);
        assertFalse(level.noCollision(walker, crossing));
        assertTrue(level.noCollision(walker, walker.getBoundingBox()));
        assertTrue(level.noCollision(null, crossing));
    }

    /** J4: a cached block that changes, one by one or in a bulk rewrite, is read anew. */
    @Test
    void blockChangesAfterCachingAreSeen() {
        assertTrue(level.noCollision(null, overBlock));
        set(level, 3, 64, 3, Blocks.STONE);
        assertFalse(level.noCollision(null, overBlock));
        set(level, 3, 64, 3, Blocks.AIR);
        assertTrue(level.noCollision(null, overBlock));

        BlockState[] stone = new BlockState[4096];
        Arrays.fill(stone, Blocks.STONE.defaultBlockState());
        LevelChunk chunk = (LevelChunk) level.getChunkForCollisions(0, 0);
        // read replaces all 4096 states of the section holding y 64 in one call rather than block
        // by block, and the cache must still notice.
        chunk.getSections()[chunk.getSectionIndex(64)].read(stone);
        assertFalse(level.noCollision(null, overBlock));
    }

    /** J5: the collision shapes are the boxes of the hard entities in the box. */
    @Test
    void entityCollisionsAreTheBoxesOfHardEntities() {
        Boat boat = spawn(level, new Boat(level), 8.0, 64.0, 8.0);
        LivingEntity walker = spawn(level, new LivingEntity(level), 8.5, 64.0, 8.0);
        List<VoxelShape> shapes = level.getEntityCollisions(walker, walker.getBoundingBox());
        assertInstanceOf(EcoptShapeList.class, shapes);
        // The walker asks, so it is left out and only the boat counts.
        assertEquals(1, shapes.size());
        // assertSame requires the shape's box to be the boat's own bounding box object.
        assertSame(boat.getBoundingBox(), shapes.get(0).toAabbs().get(0));
        AABB touching = new AABB(boat.getBoundingBox().maxX, 64.0, 8.0, 10.0, 65.0, 9.0);
        assertEquals(1, level.getEntityCollisions(null, touching).size());
        // Asked from the boat, the walker's box becomes the shape, so which entities count depends
        // on the asking entity.
        assertEquals(List.of(walker.getBoundingBox()), level.getEntityCollisions(boat, boat.getBoundingBox()).get(0).toAabbs());
    }

    @Test
    void excludedEntitySpectatorAndTinyBoxAreNoCollision() {
        LivingEntity hard = spawn(level, new LivingEntity(level) {
            @Override public boolean canBeCollidedWith() { return true; }
        }, 8.0, 64.0, 8.0);
        spawn(level, new Boat(level) {
            @Override public boolean isSpectator() { return true; }
        }, 12.0, 64.0, 8.0);
        // The anonymous subclass makes this living entity hard, yet as the asker it is excluded.
        // The spectator boat is skipped, and a zero-volume point box matches nothing even inside
        // the hard entity.
        assertTrue(level.getEntityCollisions(hard, hard.getBoundingBox()).isEmpty());
        assertTrue(level.getEntityCollisions(null, new AABB(11.0, 64.0, 7.5, 13.0, 65.0, 8.5)).isEmpty());
        assertTrue(level.getEntityCollisions(null, new AABB(8.0, 64.2, 8.0, 8.0, 64.2, 8.0)).isEmpty());
    }
}
