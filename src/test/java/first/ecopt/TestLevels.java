/*
 * Helpers that build the flat test level and place blocks and entities in it.
 */
package first.ecopt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Levels of the host stand-in for the tests: a stone floor whose top is at y = 64. */
final class TestLevels {
    private TestLevels() {}

    static Level flat() {
        Level level = new Level(-64, 384);
        // Stone at y 63 over x and z 0..31, two chunks each way, so standing height is 64.
        for (int x = 0; x < 32; x++)
            for (int z = 0; z < 32; z++) set(level, x, 63, z, Blocks.STONE);
        return level;
    }

    static void set(Level level, int x, int y, int z, Block block) {
        level.setBlockState(new BlockPos(x, y, z), block.defaultBlockState());
    }

    static <T extends Entity> T spawn(Level level, T entity, double x, double y, double z) {
        // The position is set before the entity is added, and the same object comes back typed for
        // use in a field.
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }
}
