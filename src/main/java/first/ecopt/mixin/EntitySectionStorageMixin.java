/*
 * Hooks the return of section creation so each new EntitySection learns its packed section
 * position; the section mixin needs that position before it will use its grid index or its
 * whole-section shortcut.
 */
package first.ecopt.mixin;

import first.ecopt.duck.SectionPosHolder;

import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.level.entity.EntitySectionStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tags each section with its section position right after creation.
 */
@Mixin(EntitySectionStorage.class)
public abstract class EntitySectionStorageMixin {

    @Inject(method = "createSection", at = @At("RETURN"))
    private void ecopt$tagSectionPos(final long sectionPos, final CallbackInfoReturnable<EntitySection> cir) {
        // Runs at RETURN, so the new section exists; setting the position also drops its index and
        // resets its tick stamp.
        final EntitySection section = cir.getReturnValue();
        if (section instanceof SectionPosHolder holder) {
            holder.ecopt$setSectionPos(sectionPos);
        }
    }
}
