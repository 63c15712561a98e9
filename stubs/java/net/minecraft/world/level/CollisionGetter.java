// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter, EntityGetter {
    WorldBorder getWorldBorder();

    /** The block shapes, placed in the world, of every block within one block of the box. */
    default List<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        List<VoxelShape> shapes = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX) - 1; x <= Mth.floor(box.maxX) + 1; x++)
            for (int y = Mth.floor(box.minY) - 1; y <= Mth.floor(box.maxY) + 1; y++)
                for (int z = Mth.floor(box.minZ) - 1; z <= Mth.floor(box.maxZ) + 1; z++) {
                    VoxelShape shape = getBlockState(pos.set(x, y, z)).getCollisionShape(this, pos, context);
                    // Unlike Minecraft, whose block collisions yield only shapes that overlap the
                    // box, this stub keeps every non-empty shape in the range grown by one block.
                    if (!shape.isEmpty()) shapes.add(shape.move(x, y, z));
                }
        return shapes;
    }

    default boolean noCollision(Entity entity, AABB box) {
        VoxelShape boxShape = Shapes.create(box);
        for (VoxelShape shape : getBlockCollisions(entity, box))
            if (Shapes.joinIsNotEmpty(shape, boxShape, BooleanOp.AND)) return false;
        if (!getEntityCollisions(entity, box).isEmpty()) return false;
        return entity == null || !getWorldBorder().isInsideCloseToBorder(entity, box)
                || !Shapes.joinIsNotEmpty(getWorldBorder().getCollisionShape(), boxShape, BooleanOp.AND);
    }
}
