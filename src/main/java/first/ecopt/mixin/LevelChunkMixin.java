package first.ecopt.mixin;

import first.ecopt.EcoptBlockCache;
import first.ecopt.duck.EcoptChunkCacheHolder;

import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Gives every chunk a slot for its block cache table.
 */
@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin implements EcoptChunkCacheHolder {

    /** Null until EcoptBlockCache attaches a table on the chunk's first lookup. */
    @Unique private EcoptBlockCache.Table ecopt$cache;

    @Override
    public EcoptBlockCache.Table ecopt$cache() {
        return this.ecopt$cache;
    }

    @Override
    public void ecopt$setCache(final EcoptBlockCache.Table table) {
        this.ecopt$cache = table;
    }
}
