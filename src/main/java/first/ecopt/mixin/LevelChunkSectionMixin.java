package first.ecopt.mixin;

import first.ecopt.duck.EcoptSectionStamp;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Exposes a per-section change stamp so caches derived from section contents can tell when to
 * rebuild. The stamp is bumped after every
 * {@code setBlockState(int, int, int, BlockState, boolean)} and after the bulk paths
 * (palette read, block count recalculation).
 *
 * Also provides {@code ecopt$hasFluid(long)}: whether the section's palette may contain any
 * fluid, recomputed via {@code maybeHas} only when the tick or the stamp changes.
 */
@Mixin(LevelChunkSection.class)
public abstract class LevelChunkSectionMixin implements EcoptSectionStamp {

    /**
     * Counts changes. Only inequality is ever tested, so wrapping around does not matter.
     */
    @Unique
    private int ecopt$stamp;

    /**
     * The initial values of -1 and Long.MIN_VALUE never match, so the first call always computes.
     */
    @Unique
    private int ecopt$fluidStamp = -1;
    @Unique
    private long ecopt$fluidTick = Long.MIN_VALUE;
    @Unique
    private boolean ecopt$hasFluid;

    @Shadow
    public abstract boolean maybeHas(final Predicate<BlockState> predicate);

    @Override
    public int ecopt$sectionStamp() {
        return this.ecopt$stamp;
    }

    @Override
    public boolean ecopt$hasFluid(final long tick) {
        // Recomputes once per tick even when the stamp is unchanged, and again whenever the stamp
        // moves.
        if (this.ecopt$fluidTick != tick || this.ecopt$fluidStamp != this.ecopt$stamp) {
            // maybeHas inspects the palette, so a true result means a fluid state may be present,
            // not that one is.
            this.ecopt$hasFluid = this.maybeHas(state -> !state.getFluidState().getFluidType().isAir());
            this.ecopt$fluidStamp = this.ecopt$stamp;
            this.ecopt$fluidTick = tick;
        }
        return this.ecopt$hasFluid;
    }

    /**
     * Bumps on every call, even when the stored state did not change.
     */
    @Inject(method = "setBlockState(IIILnet/minecraft/world/level/block/state/BlockState;Z)Lnet/minecraft/world/level/block/state/BlockState;", at = @At("RETURN"))
    private void ecopt$bumpStamp(final int x, final int y, final int z, final BlockState state, final boolean useLocks,
                                 final CallbackInfoReturnable<BlockState> cir) {
        this.ecopt$stamp++;
    }

    /**
     * Bulk rewrites bypass setBlockState, so they need their own bump.
     */
    @Inject(method = {"read", "recalcBlockCounts"}, at = @At("RETURN"))
    private void ecopt$invalidatePalette(final CallbackInfo ci) {
        this.ecopt$stamp++;
    }
}
