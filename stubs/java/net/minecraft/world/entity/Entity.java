// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** An entity with a box of its width and height standing on its position, falling and pushed. */
public abstract class Entity implements EntityAccess {
    private final Level level;
    private final double width, height;
    private double x, y, z;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean wasTouchingWater;

    protected Entity(Level level, double width, double height) {
        this.level = level;
        this.width = width;
        this.height = height;
        setPos(0.0, 0.0, 0.0);
    }

    public Level level() { return level; }
    @Override public AABB getBoundingBox() { return bb; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public boolean isInWater() { return wasTouchingWater; }
    public boolean isSpectator() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean isPushable() { return false; }
    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith(); }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        bb = new AABB(x - width / 2.0, y, z - width / 2.0, x + width / 2.0, y + height, z + width / 2.0);
    }

    /** The position alone; the level files the entity anew when it left its section. */
    public final void setPosRaw(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        level.entityMoved(this);
    }

    /** One tick: fluid state from the blocks it is in, then gravity and its movement. */
    public void tick() {
        wasTouchingWater = false;
        updateFluidHeightAndDoFluidPushing();
        deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y - 0.08, deltaMovement.z);
        move(deltaMovement);
    }

    /** Touching water when any block in the box holds a fluid. */
    public void updateFluidHeightAndDoFluidPushing() {
        AABB box = getBoundingBox().deflate(0.001);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int bx = Mth.floor(box.minX); bx < Mth.ceil(box.maxX); bx++)
            for (int by = Mth.floor(box.minY); by < Mth.ceil(box.maxY); by++)
                for (int bz = Mth.floor(box.minZ); bz < Mth.ceil(box.maxZ); bz++)
                    if (!level.getBlockState(pos.set(bx, by, bz)).getFluidState().getFluidType().isAir()) {
                        wasTouchingWater = true;
                        return;
                    }
    }

    /** Moves as far as the blocks let it; what is blocked stops, the horizontal rest slows down. */
    public void move(Vec3 movement) {
        Vec3 allowed = collide(movement);
        setPos(x + allowed.x, y + allowed.y, z + allowed.z);
        deltaMovement = new Vec3(allowed.x * 0.6, allowed.y, allowed.z * 0.6);
    }

    /** The movement clipped against the block shapes around the box: Y first, then X, then Z. */
    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        double reach = Math.max(Math.abs(movement.y), Math.max(Math.abs(movement.x), Math.abs(movement.z)));
        List<VoxelShape> shapes = level.getBlockCollisions(this, box.inflate(reach));
        double dy = clip(shapes, Direction.Axis.Y, box, movement.y);
        box = box.move(0.0, dy, 0.0);
        double dx = clip(shapes, Direction.Axis.X, box, movement.x);
        box = box.move(dx, 0.0, 0.0);
        return new Vec3(dx, dy, clip(shapes, Direction.Axis.Z, box, movement.z));
    }

    private static double clip(List<VoxelShape> shapes, Direction.Axis axis, AABB box, double distance) {
        for (VoxelShape shape : shapes) distance = shape.collide(axis, box, distance);
        return distance;
    }

    /** Pushed away from the other entity, harder the closer it is. */
    public void push(Entity other) {
        double dx = x - other.x, dz = z - other.z;
        double distance = Math.max(Math.abs(dx), Math.abs(dz));
        if (distance < 0.01) return;
        double strength = 0.05 / distance * Math.min(1.0, 1.0 / distance);
        deltaMovement = new Vec3(deltaMovement.x + dx * strength, deltaMovement.y, deltaMovement.z + dz * strength);
    }
}
