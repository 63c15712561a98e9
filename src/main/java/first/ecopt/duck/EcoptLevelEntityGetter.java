package first.ecopt.duck;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntitySectionStorage;

/**
 * Exposes the {@link EntitySectionStorage} behind a level's entity getter.
 */
public interface EcoptLevelEntityGetter {
    /**
     * Lets callers walk entity sections directly instead of through the getter.
     */
    EntitySectionStorage<Entity> ecopt$sectionStorage();
}
