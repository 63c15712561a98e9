// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.SectionPos;
import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public class EntitySectionStorage<T extends EntityAccess> {
    private final Class<T> entityClass;
    private final Map<Long, EntitySection<T>> sections = new HashMap<>();

    public EntitySectionStorage(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public EntitySection<T> getOrCreateSection(long sectionPos) {
        return sections.computeIfAbsent(sectionPos, this::createSection);
    }

    public EntitySection<T> getSection(long sectionPos) { return sections.get(sectionPos); }

    private EntitySection<T> createSection(long sectionPos) {
        return new EntitySection<>(entityClass);
    }

    /**
     * Every non-empty section that the box touches, grown by two blocks: an entity is filed by its
     * position, so its box (at most two blocks across here) may stick out of its section.
     */
    public void forEachAccessibleNonEmptySection(AABB box, AbortableIterationConsumer<EntitySection<T>> consumer) {
        int x0 = Mth.floor(box.minX - 2.0) >> 4, x1 = Mth.floor(box.maxX + 2.0) >> 4;
        int y0 = Mth.floor(box.minY - 2.0) >> 4, y1 = Mth.floor(box.maxY + 2.0) >> 4;
        int z0 = Mth.floor(box.minZ - 2.0) >> 4, z1 = Mth.floor(box.maxZ + 2.0) >> 4;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    EntitySection<T> section = sections.get(SectionPos.asLong(x, y, z));
                    if (section != null && !section.isEmpty() && consumer.accept(section).shouldAbort()) return;
                }
    }

    public void getEntities(AABB box, AbortableIterationConsumer<T> consumer) {
        forEachAccessibleNonEmptySection(box, section -> section.getEntities(box, consumer));
    }

    public <U extends T> void getEntities(Class<U> type, AABB box, AbortableIterationConsumer<U> consumer) {
        forEachAccessibleNonEmptySection(box, section -> section.getEntities(type, box, consumer));
    }
}
