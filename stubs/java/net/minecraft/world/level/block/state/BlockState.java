// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final VoxelShape collisionShape;
    private final FluidState fluid;

    public BlockState(Block block, VoxelShape collisionShape, FluidState fluid) {
        this.block = block;
        this.collisionShape = collisionShape;
        this.fluid = fluid;
    }

    public boolean isAir() { return block == Blocks.AIR; }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return collisionShape; }

    public FluidState getFluidState() { return fluid; }
}
