package first.ecopt.duck;

import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * Filtered entity lists kept per entity section.
 */
public interface EcoptSectionLists {
    /** Entities with a hard collision shape. */
    List<Entity> ecopt$hardEntities();

    /** Entities that can be pushed. */
    List<Entity> ecopt$pushables();

    /** Drops the section's entity grid; the next query that uses it builds it anew. */
    void ecopt$dropIndex();
}
