// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** All instances in one list, and a list per class asked for, each kept current by add and remove. */
public class ClassInstanceMultiMap<T> extends AbstractCollection<T> {
    private final Map<Class<?>, List<T>> byClass = new HashMap<>();
    private final Class<T> baseClass;
    private final List<T> allInstances = new ArrayList<>();

    public ClassInstanceMultiMap(Class<T> baseClass) {
        this.baseClass = baseClass;
        byClass.put(baseClass, allInstances);
    }

    @Override
    public boolean add(T value) {
        boolean added = false;
        for (Map.Entry<Class<?>, List<T>> entry : byClass.entrySet())
            if (entry.getKey().isInstance(value)) added = entry.getValue().add(value);
        return added;
    }

    @Override
    public boolean remove(Object value) {
        boolean removed = false;
        for (Map.Entry<Class<?>, List<T>> entry : byClass.entrySet())
            if (entry.getKey().isInstance(value)) removed = entry.getValue().remove(value);
        return removed;
    }

    @SuppressWarnings("unchecked")
    public <S> Collection<S> find(Class<S> type) {
        if (!baseClass.isAssignableFrom(type)) throw new IllegalArgumentException("Not a subtype: " + type);
        List<T> list = byClass.computeIfAbsent(type, t -> {
            List<T> found = new ArrayList<>();
            for (T value : allInstances) if (t.isInstance(value)) found.add(value);
            return found;
        });
        return (Collection<S>) Collections.unmodifiableCollection(list);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(allInstances).iterator();
    }

    @Override
    public int size() { return allInstances.size(); }
}
