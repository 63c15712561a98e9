// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.entity;

import net.minecraft.world.phys.AABB;

public interface EntityAccess {
    AABB getBoundingBox();
}
