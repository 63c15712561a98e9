/*
 * Answers whether a box is free of block collision shapes, entity collisions and, for a non-null
 * entity, the world border, returning false at the first hit. The block scan fetches chunks
 * through the level's collision getter and reads loaded chunks through EcoptBlockCache.
 */
package first.ecopt;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Fast path of {@code Level.noCollision}: block shapes first, then entities,
 * then the world border, scanned with plain loops.
 */
public final class EcoptNoCollision {

    private EcoptNoCollision() {}

    public static boolean test(Level level, Entity entity, AABB box) {
        CollisionContext context = entity == null
                ? CollisionContext.empty() : CollisionContext.of(entity);

        // The scan reaches one block past the box on each side after a 1.0E-7 margin; minX 0.5 and
        // maxX 1.5 give x0 = floor(0.4999999) - 1 = -1 and x1 = floor(1.5000001) + 1 = 2.
        int x0 = Mth.floor(box.minX - 1.0E-7D) - 1;
        int x1 = Mth.floor(box.maxX + 1.0E-7D) + 1;
        // Y bounds are clamped to the build range, with the upper bound being the highest valid
        // block Y.
        int y0 = Math.max(Mth.floor(box.minY - 1.0E-7D) - 1, level.getMinBuildHeight());
        int y1 = Math.min(Mth.floor(box.maxY + 1.0E-7D) + 1, level.getMaxBuildHeight() - 1);
        int z0 = Mth.floor(box.minZ - 1.0E-7D) - 1;
        int z1 = Mth.floor(box.maxZ + 1.0E-7D) + 1;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockGetter chunkGetter = null;
        // Marker for "no chunk looked up yet".
        long chunkKey = Long.MIN_VALUE;
        VoxelShape boxShape = null;
        boolean blocked = false;

        scan:
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // Look the chunk up again only when the column enters another chunk.
                long key = ChunkPos.asLong(x >> 4, z >> 4);
                // z is the inner loop, so the chunk is fetched again each time x or z crosses a
                // 16-block boundary, not once per chunk.
                if (key != chunkKey) {
                    chunkKey = key;
                    chunkGetter = level.getChunkForCollisions(x >> 4, z >> 4);
                }
                // A column whose chunk the level does not return is skipped entirely.
                if (chunkGetter == null) continue;
                for (int y = y0; y <= y1; y++) {
                    pos.set(x, y, z);
                    // Getters other than LevelChunk are read directly, bypassing the cache.
                    BlockState state = chunkGetter instanceof LevelChunk resolved
                            ? EcoptBlockCache.getBlockState(resolved, pos)
                            : chunkGetter.getBlockState(pos);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(level, pos, context);
                    if (shape.isEmpty()) continue;
                    // Full cubes: a plain box overlap test, without building
                    // the box shape or joining shapes.
                    if (shape == Shapes.block()) {
                        if (box.intersects(x, y, z, x + 1.0D, y + 1.0D, z + 1.0D)) {
                            blocked = true;
                            break scan;
                        }
                        continue;
                    }
                    // The box's shape is built at most once per call, and only if a partial shape
                    // is met.
                    if (boxShape == null) boxShape = Shapes.create(box);
                    if (Shapes.joinIsNotEmpty(shape.move(x, y, z), boxShape, BooleanOp.AND)) {
                        blocked = true;
                        break scan;
                    }
                }
            }
        }
        if (blocked) return false;
        if (!level.getEntityCollisions(entity, box).isEmpty()) return false;
        // Without an entity the border is not checked, so clear blocks and entities mean the box
        // is free.
        if (entity == null) return true;
        WorldBorder border = level.getWorldBorder();
        // The border shape is joined with the box only when the entity is close to the border.
        return !border.isInsideCloseToBorder(entity, box)
                || !Shapes.joinIsNotEmpty(border.getCollisionShape(), Shapes.create(box), BooleanOp.AND);
    }
}
