package first.ecopt;

import first.ecopt.duck.EcoptLevelIndex;
import first.ecopt.duck.EcoptSectionLists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Fast path of {@code Level.getEntityCollisions}: only the hard entities of
 * the sections touching the box are tested.
 */
public final class EcoptCollisions {

    private EcoptCollisions() {}

    /**
     * {@code null} = defer to vanilla; an empty list = answered that there are no hits.
     */
    public static List<VoxelShape> query(Level level, Entity except, AABB box) {
        // A box smaller than 1.0E-7 is answered as touching nothing.
        if (box.getSize() < 1.0E-7D) return List.of();
        if (!(level instanceof EcoptLevelIndex index)) return null;
        // An entity with its own canCollideWith, such as a vehicle, may also collide with entities
        // that are not hard, so vanilla answers for it.
        if (except != null && EcoptClassFilters.maybeCollidesBeyondHard(except)) return null;

        // Without an excluded entity, any collidable entity matches. Otherwise spectators are
        // dropped and the excluded entity decides through canCollideWith.
        Predicate<Entity> predicate = except == null
                ? EntitySelector.CAN_BE_COLLIDED_WITH
                : EntitySelector.NO_SPECTATORS.and(except::canCollideWith);
        // The grown box picks the sections and is used for the overlap test, so entities within
        // 1.0E-7 of the box count as hits.
        AABB grown = box.inflate(1.0E-7D);

        List<Entity> matched = new ArrayList<>(4);
        // Only the hard-entity lists are scanned; false from the index means it could not answer.
        boolean handled = index.ecopt$forEachSection(grown, section -> {
            var candidates = ((EcoptSectionLists) section).ecopt$hardEntities();
            for (int i = 0, n = candidates.size(); i < n; i++) {
                Entity candidate = candidates.get(i);
                if (candidate != except && predicate.test(candidate)
                        && candidate.getBoundingBox().intersects(grown))
                    matched.add(candidate);
            }
        });
        if (!handled) return null;
        return matched.isEmpty() ? List.of() : new EcoptShapeList(matched);
    }
}
