/*
 * Collects the pushable entities overlapping a box by walking only the pushable lists of the
 * sections the level's index yields for that box, skipping the excluded entity and testing the
 * caller's predicate last. It returns null when the level lacks the index or the walk is not
 * handled.
 */
package first.ecopt;

import first.ecopt.duck.EcoptLevelIndex;
import first.ecopt.duck.EcoptSectionLists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Pushable entities come only from the few matching sections, not all entities in the AABB. */
public final class EcoptPush {

    private EcoptPush() {}

    public static List<Entity> query(Level level, Entity except, AABB box, Predicate<? super Entity> predicate) {
        if (!(level instanceof EcoptLevelIndex index)) return null;
        List<Entity> matched = new ArrayList<>(4);
        boolean handled = index.ecopt$forEachSection(box, section -> {
            var candidates = ((EcoptSectionLists) section).ecopt$pushables();
            for (int i = 0, n = candidates.size(); i < n; i++) {
                Entity candidate = candidates.get(i);
                if (candidate != except && candidate.getBoundingBox().intersects(box)
                        && predicate.test(candidate))
                    matched.add(candidate);
            }
        });
        if (!handled) return null;
        // No match gives the shared immutable empty list; otherwise the mutable list built here.
        return matched.isEmpty() ? List.of() : matched;
    }
}
