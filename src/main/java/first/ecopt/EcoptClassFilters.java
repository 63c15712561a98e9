package first.ecopt;

import net.minecraft.world.entity.Entity;

/**
 * Caches, per entity class, whether it overrides {@code canBeCollidedWith},
 * {@code isPushable} or {@code canCollideWith} from {@link net.minecraft.world.entity.Entity}.
 */
public final class EcoptClassFilters {

    private EcoptClassFilters() {}

    /**
     * ClassValue computes each answer once per class and keeps it with that class.
     */
    private static final ClassValue<Boolean> HARD = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            return overrides(type, "canBeCollidedWith");
        }
    };
    private static final ClassValue<Boolean> PUSHABLE = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            return overrides(type, "isPushable");
        }
    };
    private static final ClassValue<Boolean> COLLIDER = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            return overrides(type, "canCollideWith", Entity.class);
        }
    };

    /** False means canBeCollidedWith() is not overridden, so the entity is never "hard". */
    public static boolean maybeHard(Entity entity) {
        return HARD.get(entity.getClass());
    }

    /** False means isPushable() is not overridden, so the entity is never pushable. */
    public static boolean maybePushable(Entity entity) {
        return PUSHABLE.get(entity.getClass());
    }

    /** False means canCollideWith(Entity) is not overridden, so the entity collides only with hard entities. */
    public static boolean maybeCollidesBeyondHard(Entity entity) {
        return COLLIDER.get(entity.getClass());
    }

    /**
     * getMethod also finds inherited public methods, so a declaring class other than Entity means
     * a class in the chain overrides it.
     */
    private static boolean overrides(Class<?> type, String name, Class<?>... parameters) {
        try {
            return type.getMethod(name, parameters).getDeclaringClass() != Entity.class;
        } catch (NoSuchMethodException never) {
            return true;
        }
    }
}
