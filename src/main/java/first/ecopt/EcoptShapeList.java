package first.ecopt;

import java.util.AbstractList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The collision shapes of the matched entities, one per entity from its bounding box; a shape is
 * only built when it is read.
 */
public final class EcoptShapeList extends AbstractList<VoxelShape> {

    private final List<Entity> entities;

    public EcoptShapeList(List<Entity> entities) {
        this.entities = entities;
    }

    @Override
    public VoxelShape get(int index) {
        return Shapes.create(entities.get(index).getBoundingBox());
    }

    @Override
    public int size() {
        return entities.size();
    }
}
