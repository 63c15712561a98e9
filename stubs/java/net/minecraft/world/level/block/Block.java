// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with one state, one collision shape and one fluid. */
public class Block {
    private final BlockState defaultState;

    public Block(VoxelShape collisionShape, FluidState fluid) {
        this.defaultState = new BlockState(this, collisionShape, fluid);
    }

    public final BlockState defaultBlockState() { return defaultState; }
}
