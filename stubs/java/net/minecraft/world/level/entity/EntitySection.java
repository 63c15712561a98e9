// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.entity;

import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.phys.AABB;

/** The entities filed in one 16x16x16 section. */
public class EntitySection<T extends EntityAccess> {
    private final ClassInstanceMultiMap<T> storage;

    public EntitySection(Class<T> entityClass) {
        this.storage = new ClassInstanceMultiMap<>(entityClass);
    }

    public void add(T entity) { storage.add(entity); }

    public boolean remove(T entity) { return storage.remove(entity); }

    public boolean isEmpty() { return storage.isEmpty(); }

    public AbortableIterationConsumer.Continuation getEntities(AABB box, AbortableIterationConsumer<T> consumer) {
        for (T entity : storage)
            if (entity.getBoundingBox().intersects(box) && consumer.accept(entity).shouldAbort())
                return AbortableIterationConsumer.Continuation.ABORT;
        return AbortableIterationConsumer.Continuation.CONTINUE;
    }

    /**
     * Minecraft selects by an entity type test, which can match on exact type; this stub selects
     * by class alone.
     */
    public <U extends T> AbortableIterationConsumer.Continuation getEntities(Class<U> type, AABB box,
            AbortableIterationConsumer<? super U> consumer) {
        for (U entity : storage.find(type))
            if (entity.getBoundingBox().intersects(box) && consumer.accept(entity).shouldAbort())
                return AbortableIterationConsumer.Continuation.ABORT;
        return AbortableIterationConsumer.Continuation.CONTINUE;
    }
}
