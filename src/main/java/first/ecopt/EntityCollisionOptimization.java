package first.ecopt;

import net.neoforged.fml.common.Mod;

/**
 * Entity Collision Optimization. This class only provides the {@code @Mod}
 * entry point.
 */
@Mod(EntityCollisionOptimization.MODID)
public final class EntityCollisionOptimization {

    /**
     * Must equal the mod id declared in the mod metadata.
     */
    public static final String MODID = "ecopt";
}
