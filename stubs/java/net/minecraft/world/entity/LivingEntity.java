// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level) {
        super(level, 0.6, 1.8);
    }

    @Override public boolean isPushable() { return true; }

    @Override
    public void tick() {
        super.tick();
        pushEntities();
    }

    protected void pushEntities() {
        for (Entity entity : level().getEntities(this, getBoundingBox(), EntitySelector.pushableBy(this)))
            entity.push(this);
    }
}
