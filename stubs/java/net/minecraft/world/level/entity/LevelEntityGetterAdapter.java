// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.entity;

import java.util.function.Consumer;

import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.world.phys.AABB;

public class LevelEntityGetterAdapter<T extends EntityAccess> implements LevelEntityGetter<T> {
    private final EntitySectionStorage<T> sectionStorage;

    public LevelEntityGetterAdapter(EntitySectionStorage<T> sectionStorage) {
        this.sectionStorage = sectionStorage;
    }

    @Override
    public void get(AABB box, Consumer<T> consumer) {
        sectionStorage.getEntities(box, entity -> {
            consumer.accept(entity);
            return AbortableIterationConsumer.Continuation.CONTINUE;
        });
    }

    @Override
    public <U extends T> void get(Class<U> type, AABB box, AbortableIterationConsumer<U> consumer) {
        sectionStorage.getEntities(type, box, consumer);
    }
}
