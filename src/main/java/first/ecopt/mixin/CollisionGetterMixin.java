/*
 * Wraps CollisionGetter#noCollision(Entity, AABB) so that a getter which is a Level answers only
 * through EcoptNoCollision.test, with no fallback to the vanilla check. Every other getter keeps
 * the original call.
 */
package first.ecopt.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import first.ecopt.EcoptNoCollision;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Routes CollisionGetter#noCollision for levels to the fast implementation.
 */
@Mixin(CollisionGetter.class)
public interface CollisionGetterMixin {

    @WrapMethod(method = "noCollision(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Z")
    private boolean ecopt$noCollision(Entity entity, AABB boundingBox, Operation<Boolean> original) {
        // The cast through Object is needed because the compiler sees this as the mixin interface,
        // not a Level.
        if ((Object) this instanceof Level level) {
            return EcoptNoCollision.test(level, entity, boundingBox);
        }
        return original.call(entity, boundingBox);
    }
}
