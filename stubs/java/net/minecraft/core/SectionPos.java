// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.core;

/** Section coordinates packed in a long: x and z in 22 bits each, y in 20 bits. */
public class SectionPos {
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFF) << 42 | ((long) z & 0x3FFFFF) << 20 | ((long) y & 0xFFFFF);
    }

    public static int x(long packed) { return (int) (packed >> 42); }
    public static int y(long packed) { return (int) (packed << 44 >> 44); }
    public static int z(long packed) { return (int) (packed << 22 >> 42); }
}
