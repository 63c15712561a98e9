/*
 * Adds four behaviours to every entity. Each entity carries a query stamp, which collision queries
 * read and write to mark it as visited. A long jump in setPosRaw drops the entity grids of the
 * sections at the new point. The fluid scan is cancelled when all chunk sections under the box
 * report no fluid. A purely downward collide returns zero movement when a block below already
 * stops the box, and vanilla handles every other case.
 */
package first.ecopt.mixin;

import first.ecopt.duck.EcoptLevelIndex;
import first.ecopt.duck.EcoptSectionLists;
import first.ecopt.duck.EcoptSectionStamp;
import first.ecopt.duck.EcoptVisitable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.CubeVoxelShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin implements EcoptVisitable {

    /**
     * Starts at zero for a new entity, and nothing here writes it except the setter.
     */
    @Unique private long ecopt$queryStamp;

    @Override
    public long ecopt$queryStamp() {
        return ecopt$queryStamp;
    }

    @Override
    public void ecopt$setQueryStamp(long stamp) {
        this.ecopt$queryStamp = stamp;
    }

    /**
     * A move longer than a two-block grid cell, the padding of an indexed query, drops the grids of
     * the sections around the new position, so later queries there find the entity where it is.
     */
    @Inject(method = "setPosRaw", at = @At("HEAD"))
    private void ecopt$dropIndexOnLongMove(double x, double y, double z, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Each axis is tested on its own. A move from x 0.0 to 2.5 drops the grids, but a diagonal
        // step of 1.5 on every axis does not.
        if ((Math.abs(x - self.getX()) > 2.0 || Math.abs(y - self.getY()) > 2.0 || Math.abs(z - self.getZ()) > 2.0)
                && self.level() instanceof EcoptLevelIndex index) {
            // A zero-size box at the new position selects only the sections that contain that
            // point.
            index.ecopt$forEachSection(new AABB(x, y, z, x, y, z), section -> ((EcoptSectionLists) section).ecopt$dropIndex());
        }
    }

    /**
     * Skips the fluid scan when every chunk section the bounding box touches is loaded and holds no fluid.
     */
    @Inject(method = "updateFluidHeightAndDoFluidPushing()V", at = @At("HEAD"), cancellable = true)
    private void ecopt$skipDryFluidScan(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        Level level = self.level();

        // Example: a box from x 3.2 to 17.6 shrinks to 3.201..17.599, which gives floor 3 >> 4 = 0
        // and ceil 18 - 1 = 17 >> 4 = 1, so chunks 0 and 1.
        AABB box = self.getBoundingBox().deflate(0.001);
        int minCx = Mth.floor(box.minX) >> 4;
        int maxCx = Mth.ceil(box.maxX) - 1 >> 4;
        int minCz = Mth.floor(box.minZ) >> 4;
        int maxCz = Mth.ceil(box.maxZ) - 1 >> 4;
        // Section indices are clamped into the chunk's array so the lookup below stays in bounds.
        // If the clamp leaves minSy above maxSy, the inner loop runs zero times and that column
        // counts as dry.
        int minSy = Math.max(level.getSectionIndex(Mth.floor(box.minY)), 0);
        int maxSy = Math.min(level.getSectionIndex(Mth.ceil(box.maxY) - 1), level.getSectionsCount() - 1);
        // The game time is handed to hasFluid so each section can answer for the current tick.
        long tick = level.getGameTime();

        boolean dry = true;
        // The dry test in both loop conditions stops the outer loops, because each break only
        // leaves the innermost loop.
        for (int cx = minCx; cx <= maxCx && dry; cx++) {
            for (int cz = minCz; cz <= maxCz && dry; cz++) {
                // An unloaded chunk or a missing section counts as possibly wet
                if (!(level.getChunkForCollisions(cx, cz) instanceof LevelChunk chunk)) {
                    dry = false;
                    break;
                }
                LevelChunkSection[] sections = chunk.getSections();
                if (sections == null) {
                    dry = false;
                    break;
                }
                for (int sy = minSy; sy <= maxSy; sy++) {
                    LevelChunkSection section = sections[sy];
                    if (section == null || ((EcoptSectionStamp) section).ecopt$hasFluid(tick)) {
                        dry = false;
                        break;
                    }
                }
            }
        }

        // Cancelling skips the whole vanilla fluid update for this tick; if any section was in
        // doubt, vanilla runs as usual.
        if (dry) {
            ci.cancel();
        }
    }

    /**
     * One mutable position per entity, created on first use and reused by every probe in
     * ecopt$blockedAt.
     */
    @Unique private BlockPos.MutableBlockPos ecopt$probePos;

    /**
     * For purely downward movement, returns zero movement when a block under the entity already stops it.
     */
    @Inject(method = "collide", at = @At("HEAD"), cancellable = true)
    private void ecopt$supportingBlockShortcut(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        // Any sideways part, upward move or zero vertical move returns early and leaves collide to
        // vanilla.
        if (movement.x != 0.0 || movement.z != 0.0 || movement.y >= 0.0) {
            return;
        }
        Entity self = (Entity) (Object) this;
        Level level = self.level();
        AABB box = self.getBoundingBox();
        if (ecopt$probePos == null) {
            ecopt$probePos = new BlockPos.MutableBlockPos();
        }

        int py = Mth.floor(box.minY);
        // The 1e-7 nudge keeps an edge lying exactly on a block boundary from adding the next
        // column. For example, x 2.0..3.0 gives floor(2.0000001) = 2 and floor(2.9999999) = 2, so
        // only column 2 is checked.
        int minX = Mth.floor(box.minX + 1e-7);
        int maxX = Mth.floor(box.maxX - 1e-7);
        int minZ = Mth.floor(box.minZ + 1e-7);
        int maxZ = Mth.floor(box.maxZ - 1e-7);
        // Check the column under the centre of the box first
        int midX = Mth.floor((box.minX + box.maxX) * 0.5);
        int midZ = Mth.floor((box.minZ + box.maxZ) * 0.5);
        boolean blocked = ecopt$blockedAt(level, self, box, movement, midX, py, midZ);
        // When the footprint is a single column, the centre column was that column, so the loop is
        // skipped.
        if (!blocked && (minX != maxX || minZ != maxZ)) {
            outer:
            for (int bx = minX; bx <= maxX; bx++) {
                for (int bz = minZ; bz <= maxZ; bz++) {
                    // The centre column was already probed before the loop.
                    if (bx == midX && bz == midZ) {
                        continue;
                    }
                    // The assignment records the result, and the labelled break leaves both loops
                    // on the first blocking column.
                    if (blocked = ecopt$blockedAt(level, self, box, movement, bx, py, bz)) {
                        break outer;
                    }
                }
            }
        }
        if (blocked) {
            // Returning Vec3.ZERO skips vanilla collide entirely, so the entity does not move this
            // step.
            cir.setReturnValue(Vec3.ZERO);
        }
    }

    /**
     * Checks the block just below the feet and the block at feet level in one column.
     */
    @Unique
    private boolean ecopt$blockedAt(Level level, Entity self, AABB box, Vec3 movement, int bx, int py, int bz) {
        // Two rows are probed: py - 1 under the feet and py at foot level, for a box that has sunk
        // into a partial block.
        for (int y = py - 1; y <= py; y++) {
            if (level.isOutsideBuildHeight(y)) {
                continue;
            }
            ecopt$probePos.set(bx, y, bz);
            BlockState state = level.getBlockState(ecopt$probePos);
            if (state.isAir()) {
                continue;
            }
            VoxelShape shape = state.getCollisionShape(level, ecopt$probePos, CollisionContext.of(self));
            // A shape counts as a full cube only if it is the shared Shapes.block() instance and
            // also a CubeVoxelShape.
            if (shape == Shapes.block() && shape instanceof CubeVoxelShape) {
                // A full cube blocks when there is no vertical movement left, or the box rests on its top face
                boolean confirmed = Math.abs(movement.y) < 1e-7
                        || (box.minY == y + 1.0
                                && box.minX + 1e-7 < bx + 1.0 && box.maxX - 1e-7 >= bx
                                && box.minZ + 1e-7 < bz + 1.0 && box.maxZ - 1e-7 >= bz);
                // A full cube that cannot be confirmed does not go through the general test below;
                // the loop moves on to the next row.
                if (confirmed) {
                    return true;
                }
                continue;
            }
            // Other shapes are moved to the block's position and asked how far the box may travel
            // along Y. For example, a slab top level with box.minY lets a movement of -0.08 go
            // 0.0, so the column blocks.
            if (!shape.isEmpty()
                    && shape.move(bx, y, bz).collide(Direction.Axis.Y, box, movement.y) == 0.0) {
                return true;
            }
        }
        return false;
    }
}
