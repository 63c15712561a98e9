/*
 * Runs server ticks over the flat test level and checks falling onto blocks, water contact and
 * bulk section writes seen within a tick. It also checks pushing across a section border, and that
 * EcoptPush's pushable lists follow an entity moving between sections.
 */
package first.ecopt;

import static first.ecopt.TestLevels.set;
import static first.ecopt.TestLevels.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;

class MovementTest {
    private final Level level = TestLevels.flat();
    private final MinecraftServer server = new MinecraftServer(level);

    /** J8: falling entities come to rest on the top of a full block and of a slab. */
    @Test
    void fallingEntitiesRestOnTheBlockTheyMeet() {
        set(level, 10, 64, 10, Blocks.SMOOTH_STONE_SLAB);
        LivingEntity onStone = spawn(level, new LivingEntity(level), 2.5, 70.3, 2.5);
        LivingEntity onSlab = spawn(level, new LivingEntity(level), 10.5, 67.0, 10.5);
        for (int tick = 0; tick < 40; tick++) server.tickServer();
        // The floor is stone at y 63, so entities land at 64.0; the slab at y 64 tops out at 64.5,
        // and 40 ticks leave time for the 6.3 and 2.5 block falls.
        assertEquals(64.0, onStone.getY());
        assertEquals(64.5, onSlab.getY());
    }

    /** J7: only the entity whose box reaches water is in water. */
    @Test
    void onlyTheEntityInWaterIsInWater() {
        set(level, 5, 64, 5, Blocks.WATER);
        // The swimmer stands centred on the water cell at (5, 64, 5); the walker is seven blocks
        // off in both x and z.
        LivingEntity swimmer = spawn(level, new LivingEntity(level), 5.5, 64.0, 5.5);
        LivingEntity walker = spawn(level, new LivingEntity(level), 12.5, 64.0, 12.5);
        server.tickServer();
        assertTrue(swimmer.isInWater());
        assertFalse(walker.isInWater());
    }

    @Test
    void waterWrittenInBulkIsSeenWithinTheSameTick() {
        LivingEntity walker = spawn(level, new LivingEntity(level), 12.5, 64.0, 12.5);
        // Ticks the entity directly rather than the server, so the rewrite falls between two looks
        // within one server tick.
        walker.tick();
        assertFalse(walker.isInWater());
        BlockState[] water = new BlockState[4096];
        Arrays.fill(water, Blocks.WATER.defaultBlockState());
        LevelChunk chunk = (LevelChunk) level.getChunkForCollisions(0, 0);
        chunk.getSections()[chunk.getSectionIndex(64)].read(water);
        walker.tick();
        assertTrue(walker.isInWater());
    }

    /** J6: overlapping living entities in two sections push each other apart; a boat is not pushed. */
    @Test
    void overlappingLivingEntitiesMoveApart() {
        // x 15.8 and 16.2 straddle the section border at 16, so each entity's neighbour sits in
        // another section; the boat between them must not move.
        LivingEntity west = spawn(level, new LivingEntity(level), 15.8, 64.0, 8.5);
        LivingEntity east = spawn(level, new LivingEntity(level), 16.2, 64.0, 8.5);
        Boat boat = spawn(level, new Boat(level), 16.0, 64.0, 8.5);
        for (int tick = 0; tick < 10; tick++) server.tickServer();
        assertTrue(west.getX() < 15.7 && east.getX() > 16.3, west.getX() + " " + east.getX());
        assertEquals(16.0, boat.getX());
        assertEquals(8.5, boat.getZ());
    }

    @Test
    void pushableListFollowsAnEntityIntoAnotherSection() {
        // The pusher sits in the section from x 16, while moved starts at 15.5 in the western one.
        // setPos carries moved across, so the query finds it only if the lists were updated on the
        // move.
        LivingEntity pusher = spawn(level, new LivingEntity(level), 16.9, 64.0, 4.5);
        LivingEntity moved = spawn(level, new LivingEntity(level), 15.5, 64.0, 4.5);
        moved.setPos(16.5, 64.0, 4.5);
        assertEquals(List.of(moved), EcoptPush.query(level, pusher, pusher.getBoundingBox(), EntitySelector.pushableBy(pusher)));
    }
}
