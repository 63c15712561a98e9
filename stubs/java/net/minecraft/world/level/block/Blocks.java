// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;

public class Blocks {
    public static final Block AIR = new Block(Shapes.empty(), FluidState.EMPTY);
    public static final Block STONE = new Block(Shapes.block(), FluidState.EMPTY);
    /** The lower half of a block. */
    public static final Block SMOOTH_STONE_SLAB = new Block(Shapes.create(new AABB(0.0, 0.0, 0.0, 1.0, 0.5, 1.0)), FluidState.EMPTY);
    public static final Block WATER = new Block(Shapes.empty(), FluidState.WATER);
}
