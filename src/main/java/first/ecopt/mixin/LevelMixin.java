/*
 * Lets callers visit every accessible, non-empty entity section that a box touches on a level. The
 * invoker fetches the level's entity getter, and the adapter mixin then supplies that getter's
 * section storage.
 */
package first.ecopt.mixin;

import first.ecopt.duck.EcoptLevelEntityGetter;
import first.ecopt.duck.EcoptLevelIndex;

import java.util.function.Consumer;

import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Level.class)
public abstract class LevelMixin implements EcoptLevelIndex {

    @Invoker("getEntities")
    protected abstract LevelEntityGetter<Entity> ecopt$entityGetter();

    @Override
    public boolean ecopt$forEachSection(final AABB box, final Consumer<EntitySection<Entity>> consumer) {
        final LevelEntityGetter<Entity> getter = this.ecopt$entityGetter();
        // Only an adapter carrying the duck interface has reachable storage; any other getter
        // returns false and visits nothing.
        if (getter instanceof EcoptLevelEntityGetter adapter) {
            adapter.ecopt$sectionStorage().forEachAccessibleNonEmptySection(box, section -> {
                consumer.accept(section);
                // Always continuing makes the walk cover every matching section; the consumer
                // cannot stop it early.
                return AbortableIterationConsumer.Continuation.CONTINUE;
            });
            return true;
        }
        return false;
    }
}
