// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level;

public class ChunkPos {
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | (long) z << 32;
    }
}
