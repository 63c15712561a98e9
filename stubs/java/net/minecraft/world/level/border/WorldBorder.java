// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.border;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A square border centred on x = z = 0. */
public class WorldBorder {
    private double size = 6.0E7;

    public void setSize(double size) { this.size = size; }

    /** Inside the border and closer to it than twice the box's width (at least one block). */
    public boolean isInsideCloseToBorder(Entity entity, AABB box) {
        double distance = size / 2.0 - Math.max(Math.abs(entity.getX()), Math.abs(entity.getZ()));
        return distance >= 0.0 && distance < 2.0 * Math.max(1.0, Math.max(box.getXsize(), box.getZsize()));
    }

    /** Everything outside the border. */
    public VoxelShape getCollisionShape() {
        double h = size / 2.0, inf = Double.POSITIVE_INFINITY;
        return Shapes.or(new AABB(-inf, -inf, -inf, -h, inf, inf), new AABB(h, -inf, -inf, inf, inf, inf),
                new AABB(-inf, -inf, -inf, inf, inf, -h), new AABB(-inf, -inf, h, inf, inf, inf));
    }
}
