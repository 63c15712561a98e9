// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states in a plain array (no palette). */
public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private int nonEmptyBlockCount;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[y << 8 | z << 4 | x];
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int index = y << 8 | z << 4 | x;
        BlockState old = states[index];
        states[index] = state;
        nonEmptyBlockCount += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }

    /** Replaces the whole contents in one go, as a section read from the network or disk. */
    public void read(BlockState[] contents) {
        System.arraycopy(contents, 0, states, 0, states.length);
        recalcBlockCounts();
    }

    public void recalcBlockCounts() {
        nonEmptyBlockCount = 0;
        for (BlockState state : states) if (!state.isAir()) nonEmptyBlockCount++;
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (nonEmptyBlockCount == 0) return predicate.test(Blocks.AIR.defaultBlockState());
        for (BlockState state : states) if (predicate.test(state)) return true;
        return false;
    }
}
