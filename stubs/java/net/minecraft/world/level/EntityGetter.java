// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface EntityGetter {
    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate);

    /** The boxes of the entities that the entity (or, when null, anything) collides with in the box. */
    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        if (box.getSize() < 1.0E-7) return List.of();
        Predicate<Entity> predicate = entity == null ? EntitySelector.CAN_BE_COLLIDED_WITH
                : EntitySelector.NO_SPECTATORS.and(entity::canCollideWith);
        List<VoxelShape> shapes = new ArrayList<>();
        for (Entity other : getEntities(entity, box.inflate(1.0E-7), predicate))
            shapes.add(Shapes.create(other.getBoundingBox()));
        return shapes;
    }
}
