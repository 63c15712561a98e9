// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.core;

public final class Direction {
    private Direction() {}

    public enum Axis { X, Y, Z }
}
