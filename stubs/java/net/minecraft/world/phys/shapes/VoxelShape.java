// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape as a plain list of boxes. */
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB box : boxes) moved.add(box.move(dx, dy, dz));
        return new VoxelShape(moved);
    }

    /**
     * How far of {@code distance} along the axis the moving box can go before it meets one of
     * this shape's boxes; boxes that do not overlap it across the other two axes are ignored.
     */
    public double collide(Direction.Axis axis, AABB moving, double distance) {
        for (AABB box : boxes) {
            if (Math.abs(distance) < 1.0E-7) return 0.0;
            boolean across = true;
            for (Direction.Axis other : Direction.Axis.values())
                if (other != axis && (box.max(other) <= moving.min(other) + 1.0E-7
                        || box.min(other) >= moving.max(other) - 1.0E-7)) across = false;
            if (!across) continue;
            if (distance > 0.0 && box.min(axis) >= moving.max(axis) - 1.0E-7)
                distance = Math.min(distance, box.min(axis) - moving.max(axis));
            else if (distance < 0.0 && box.max(axis) <= moving.min(axis) + 1.0E-7)
                distance = Math.max(distance, box.max(axis) - moving.min(axis));
        }
        return distance;
    }
}
