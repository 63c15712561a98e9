/*
 * Exposes the adapter's private section storage through a duck interface, which the level mixin
 * uses to walk entity sections directly.
 */
package first.ecopt.mixin;

import first.ecopt.duck.EcoptLevelEntityGetter;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.LevelEntityGetterAdapter;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(LevelEntityGetterAdapter.class)
public abstract class LevelEntityGetterAdapterMixin implements EcoptLevelEntityGetter {

    /**
     * The accessor hands out this same storage instance, so callers share its live state.
     */
    @Shadow @Final private EntitySectionStorage<Entity> sectionStorage;

    @Override
    public EntitySectionStorage<Entity> ecopt$sectionStorage() {
        return this.sectionStorage;
    }
}
