package first.ecopt.duck;

import first.ecopt.EcoptBlockCache;

/**
 * Holds the block cache table attached to a chunk cache.
 */
public interface EcoptChunkCacheHolder {
    EcoptBlockCache.Table ecopt$cache();

    /**
     * Replaces the attached table; the getter returns whatever was last set here.
     */
    void ecopt$setCache(EcoptBlockCache.Table table);
}
