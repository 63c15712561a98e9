package first.ecopt.duck;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.phys.AABB;

/**
 * Per-level access to the entity sections overlapping an area.
 */
public interface EcoptLevelIndex {
    /**
     * Passes every entity section overlapping the area to the visitor.
     */
    boolean ecopt$forEachSection(AABB area, Consumer<EntitySection<Entity>> visitor);
}
