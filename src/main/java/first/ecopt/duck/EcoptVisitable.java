package first.ecopt.duck;

/**
 * Per-entity stamp of the last query that visited it.
 */
public interface EcoptVisitable {
    /**
     * A value equal to the current query's stamp means that query already visited this entity.
     */
    long ecopt$queryStamp();

    void ecopt$setQueryStamp(long stamp);
}
