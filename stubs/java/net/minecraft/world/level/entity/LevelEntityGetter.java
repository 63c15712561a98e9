// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.entity;

import java.util.function.Consumer;

import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.world.phys.AABB;

public interface LevelEntityGetter<T extends EntityAccess> {
    void get(AABB box, Consumer<T> consumer);

    <U extends T> void get(Class<U> type, AABB box, AbortableIterationConsumer<U> consumer);
}
