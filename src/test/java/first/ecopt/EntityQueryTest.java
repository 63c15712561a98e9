/*
 * Compares getEntities and getEntitiesOfClass with a brute-force overlap filter over a known list
 * of spawned entities. It also checks ClassInstanceMultiMap iteration and its type check. Every
 * test starts from a fresh level filled by fillSection.
 */
package first.ecopt;

import static first.ecopt.TestLevels.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EntityQueryTest {
    private final Level level = TestLevels.flat();
    private final List<Entity> all = new ArrayList<>();

    /** Entities all over the section at x, z 0..16 and y 64..80, many across two-block cells. */
    @BeforeEach
    void fillSection() {
        // Thirty-six living entities sit on a 6 by 6 grid 2.3 blocks apart, with heights cycling
        // through five levels 2.5 apart. For i = 2, j = 3 that gives (6.1, 64.0, 8.4), since (2 +
        // 3) % 5 is 0.
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 6; j++)
                all.add(spawn(level, new LivingEntity(level), 1.5 + 2.3 * i, 64.0 + 2.5 * ((i + j) % 5), 1.5 + 2.3 * j));
        all.add(spawn(level, new Boat(level), 7.0, 66.0, 7.0));
    }

    private void assertFindsEachOnce(AABB box) {
        List<Entity> found = level.getEntities(null, box, entity -> true);
        List<Entity> expected = all.stream().filter(entity -> entity.getBoundingBox().intersects(box)).toList();
        // The size check catches an entity returned twice, which the set comparison alone would
        // hide.
        assertEquals(expected.size(), found.size(), box.toString());
        assertEquals(new HashSet<>(expected), new HashSet<>(found), box.toString());
    }

    /** J9: from the second small query of a tick the grid answers, with the entities of the scan, once each, also after a long move. */
    @Test
    void gridFindsWhatTheScanFindsOnceEach() {
        // Posts the end-of-tick event first, so the following queries all fall in one new tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        // For k = 0 the box is x 0..5, y 63..68, z -3..3, reaching past the section's edge; each
        // step shifts it one block east and up and two south.
        for (int k = 0; k < 8; k++) assertFindsEachOnce(new AABB(k, 63.0 + k, 2.0 * k - 3, k + 5.0, 68.0 + k, 2.0 * k + 3));
        // Moves an entity 11 blocks in both x and z across the section; afterwards a new one is
        // spawned after the grid exists.
        all.get(0).setPos(12.5, 70.0, 12.5);
        assertFindsEachOnce(new AABB(11.0, 69.0, 11.0, 14.0, 72.0, 14.0));
        all.add(spawn(level, new LivingEntity(level), 3.0, 65.0, 3.0));
        assertFindsEachOnce(new AABB(1.0, 64.0, 1.0, 5.0, 68.0, 5.0));
    }

    @Test
    void onlyABoxCoveringTheWholeSectionSkipsTheOverlapTest() {
        // The first box covers all of x and z 0..16 and y 64..80; the other two cover only part of
        // y, so entities there still need the overlap test.
        assertFindsEachOnce(new AABB(-1.0, 63.0, -1.0, 17.0, 81.0, 17.0));
        assertFindsEachOnce(new AABB(-1.0, 63.0, -1.0, 17.0, 66.0, 17.0));
        assertFindsEachOnce(new AABB(-1.0, 66.0, -1.0, 17.0, 81.0, 17.0));
    }

    /** J10: the living entities of an area by class, kept current as entities come and go. */
    @Test
    void perClassListFollowsAddsAndRemoves() {
        AABB area = new AABB(0.0, 60.0, 0.0, 16.0, 80.0, 16.0);
        // The area's y range 60..80 holds every height up to 74, so all 36 living entities are
        // found and the boat is not.
        assertEquals(36, level.getEntitiesOfClass(LivingEntity.class, area).size());
        LivingEntity late = spawn(level, new LivingEntity(level), 5.5, 64.0, 5.5);
        assertTrue(level.getEntitiesOfClass(LivingEntity.class, area).contains(late));
        // x 40.5 lies outside the area, so the list must drop the entity after the move.
        late.setPos(40.5, 64.0, 5.5);
        assertFalse(level.getEntitiesOfClass(LivingEntity.class, area).contains(late));
        assertEquals(1, level.getEntitiesOfClass(Boat.class, area).size());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void mapIteratesEveryInstanceAndRefusesForeignTypes() {
        ClassInstanceMultiMap<Entity> map = new ClassInstanceMultiMap<>(Entity.class);
        assertFalse(map.iterator().hasNext());
        map.addAll(all);
        List<Entity> iterated = new ArrayList<>();
        map.iterator().forEachRemaining(iterated::add);
        assertEquals(all, iterated);
        // The raw cast gets String past the generics, so find's own check of the type against
        // Entity is reached.
        assertThrows(IllegalArgumentException.class, () -> map.find((Class) String.class));
    }
}
