// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A hard entity: others collide with its box; as a vehicle it also collides with pushable ones. */
public class Boat extends Entity {
    public Boat(Level level) {
        super(level, 1.375, 0.5625);
    }

    @Override public boolean canBeCollidedWith() { return true; }
    @Override public boolean canCollideWith(Entity other) { return other.canBeCollidedWith() || other.isPushable(); }
}
