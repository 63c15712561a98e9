/*
 * Wraps EntityGetter#getEntityCollisions so that a Level first asks EcoptCollisions.query for the
 * shapes near the box. A non-null list, even an empty one, is returned as it is. A null result, or
 * a getter that is not a Level, runs the original method.
 */
package first.ecopt.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import first.ecopt.EcoptCollisions;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Uses the fast entity collision query for levels, falling back to vanilla when it returns null.
 */
@Mixin(EntityGetter.class)
public interface EntityGetterMixin {

    @WrapMethod(method = "getEntityCollisions")
    private List<VoxelShape> ecopt$getEntityCollisions(Entity entity, AABB collisionBox,
            Operation<List<VoxelShape>> original) {
        if ((Object) this instanceof Level level) {
            List<VoxelShape> collisions = EcoptCollisions.query(level, entity, collisionBox);
            // Null is the only way for the query to decline; an empty list means no collisions and
            // still skips vanilla.
            if (collisions != null) {
                return collisions;
            }
        }
        return original.call(entity, collisionBox);
    }
}
