// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new CubeVoxelShape();
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {}

    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }
    public static VoxelShape or(AABB... boxes) { return new VoxelShape(List.of(boxes)); }

    /**
     * Whether the op of the two shapes holds anywhere. The stand-in answers the ops that hold
     * only where both shapes are (AND), the one the mod asks for.
     */
    public static boolean joinIsNotEmpty(VoxelShape first, VoxelShape second, BooleanOp op) {
        if (op.apply(true, false) || op.apply(false, true) || !op.apply(true, true))
            throw new UnsupportedOperationException("Only AND is in the stand-in");
        for (AABB a : first.boxes)
            for (AABB b : second.boxes)
                if (a.intersects(b)) return true;
        return false;
    }
}
