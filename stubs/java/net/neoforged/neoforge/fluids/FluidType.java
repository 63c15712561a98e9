// Stand-in of a NeoForge class (the loader is not to be had here): only what the mod and the stand-in use.
package net.neoforged.neoforge.fluids;

public class FluidType {
    public static final FluidType EMPTY = new FluidType();
    public static final FluidType WATER = new FluidType();

    public boolean isAir() { return this == EMPTY; }
}
