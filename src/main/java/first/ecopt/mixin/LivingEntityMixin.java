/*
 * Replaces the entity lookup inside LivingEntity.pushEntities with EcoptPush.query, which answers
 * from per-section lists of pushable entities. When that query gives null, the level's own
 * getEntities runs instead, so the original search stays the fallback.
 */
package first.ecopt.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import first.ecopt.EcoptPush;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Answers the pushable-entity query of pushEntities from the per-section pushable lists.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * Wraps only the Level.getEntities(Entity, AABB, Predicate) call made in pushEntities. The
     * excluded entity, box and predicate reach EcoptPush.query unchanged, so the caller's
     * pushability filter still applies to the fast result.
     */
    @WrapOperation(method = "pushEntities", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntities(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"))
    private List<Entity> ecopt$pushables(final Level level, final Entity except, final AABB box,
            final Predicate<? super Entity> predicate, final Operation<List<Entity>> original) {
        // A null result means the fast query declined; only then does the original call run.
        final List<Entity> pushables = EcoptPush.query(level, except, box, predicate);
        if (pushables != null) {
            return pushables;
        }
        return original.call(level, except, box, predicate);
    }
}
