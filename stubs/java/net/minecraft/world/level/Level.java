// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.entity.LevelEntityGetterAdapter;
import net.minecraft.world.phys.AABB;

/** Chunks made when a block is first set in them; entities filed in the section of their position. */
public class Level implements CollisionGetter {
    private final int minY, height;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final EntitySectionStorage<Entity> sectionStorage = new EntitySectionStorage<>(Entity.class);
    private final LevelEntityGetter<Entity> entityGetter = new LevelEntityGetterAdapter<>(sectionStorage);
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Entity, Long> filedIn = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private long gameTime;

    /** The height is a multiple of 16. */
    public Level(int minY, int height) {
        this.minY = minY;
        this.height = height;
    }

    public int getMinBuildHeight() { return minY; }
    public int getMaxBuildHeight() { return minY + height; }
    public int getSectionsCount() { return height >> 4; }
    public int getSectionIndex(int y) { return (y >> 4) - (minY >> 4); }
    public boolean isOutsideBuildHeight(int y) { return y < minY || y >= getMaxBuildHeight(); }
    public long getGameTime() { return gameTime; }
    @Override public WorldBorder getWorldBorder() { return worldBorder; }

    public BlockGetter getChunkForCollisions(int chunkX, int chunkZ) {
        return chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockGetter chunk = getChunkForCollisions(pos.getX() >> 4, pos.getZ() >> 4);
        // Outside the build height Minecraft gives void air; this stub gives plain air there, and
        // also for a chunk in which no block was ever set.
        return chunk == null || isOutsideBuildHeight(pos.getY()) ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public boolean setBlockState(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        chunks.computeIfAbsent(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4), key -> new LevelChunk(this)).setBlockState(pos, state);
        return true;
    }

    protected LevelEntityGetter<Entity> getEntities() { return entityGetter; }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        getEntities().get(box, entity -> {
            // Minecraft's version also adds the parts of multipart entities that pass the test;
            // this stub adds only the entities themselves.
            if (entity != except && predicate.test(entity)) found.add(entity);
        });
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        // Unlike Minecraft, whose two-argument form leaves out spectators, this stub adds every
        // entity of the class whose box meets the area.
        getEntities().get(type, box, entity -> {
            found.add(entity);
            return AbortableIterationConsumer.Continuation.CONTINUE;
        });
        return found;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
        file(entity, sectionOf(entity));
    }

    /** Files a moved entity in the section of its new position. */
    public void entityMoved(Entity entity) {
        Long old = filedIn.get(entity);
        long section = sectionOf(entity);
        if (old == null || old == section) return;
        sectionStorage.getSection(old).remove(entity);
        file(entity, section);
    }

    private void file(Entity entity, long section) {
        filedIn.put(entity, section);
        sectionStorage.getOrCreateSection(section).add(entity);
    }

    private static long sectionOf(Entity entity) {
        return SectionPos.asLong(Mth.floor(entity.getX()) >> 4, Mth.floor(entity.getY()) >> 4, Mth.floor(entity.getZ()) >> 4);
    }

    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) entity.tick();
    }
}
