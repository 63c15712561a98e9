// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(FluidType.EMPTY);
    public static final FluidState WATER = new FluidState(FluidType.WATER);

    private final FluidType type;

    private FluidState(FluidType type) {
        this.type = type;
    }

    public FluidType getFluidType() { return type; }
}
