// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** The one full-block shape. */
public final class CubeVoxelShape extends VoxelShape {
    CubeVoxelShape() {
        super(List.of(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)));
    }
}
