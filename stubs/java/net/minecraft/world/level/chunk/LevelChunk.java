// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk implements BlockGetter {
    private final Level level;
    private final LevelChunkSection[] sections;

    public LevelChunk(Level level) {
        this.level = level;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public LevelChunkSection[] getSections() { return sections; }

    public int getSectionIndex(int y) { return level.getSectionIndex(y); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int index = getSectionIndex(pos.getY());
        return index < 0 || index >= sections.length ? Blocks.AIR.defaultBlockState()
                : sections[index].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Minecraft returns null for an unchanged state and updates heightmaps; this stub just
        // stores the state and returns the old one.
        return sections[getSectionIndex(pos.getY())].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state, false);
    }
}
