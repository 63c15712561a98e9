// Stand-in of the host's part, as an example: loads the mod as the game's loader would, builds a
// small level, runs server ticks and prints what the game would see.
package host;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import first.ecopt.EcoptTicks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Example {
    /** One row per z from 0, one column per x from 0, all standing on a stone floor at y = 63. */
    private static final String[] MAP = {
            "................",
            "....www.........",
            "....www.........",
            "....www.....s...",
            "................",
            "................",
            "................",
            "................",
    };

    public static void main(String[] args) throws Exception {
        System.out.println("loaded mod: " + HostService.loadMod());
        run();
    }

    private static void run() {
        Level level = new Level(-64, 384);
        for (int z = 0; z < MAP.length; z++)
            for (int x = 0; x < MAP[z].length(); x++) {
                level.setBlockState(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
                char c = MAP[z].charAt(x);
                if (c != '.') level.setBlockState(new BlockPos(x, 64, z), (c == 'w' ? Blocks.WATER : Blocks.SMOOTH_STONE_SLAB).defaultBlockState());
            }
        Map<String, Entity> entities = new LinkedHashMap<>();
        entities.put("falling", spawn(level, new LivingEntity(level), 1.5, 70.0, 1.5));
        entities.put("onto slab", spawn(level, new LivingEntity(level), 12.5, 67.0, 3.5));
        entities.put("swimmer", spawn(level, new LivingEntity(level), 5.5, 64.0, 2.5));
        entities.put("boat", spawn(level, new Boat(level), 9.0, 64.0, 1.0));
        Entity[] crowd = {spawn(level, new LivingEntity(level), 13.4, 64.0, 6.5),
                spawn(level, new LivingEntity(level), 13.6, 64.0, 6.5), spawn(level, new LivingEntity(level), 13.5, 64.0, 6.3)};
        System.out.println("crowd before: " + positions(crowd));
        MinecraftServer server = new MinecraftServer(level);
        for (int tick = 0; tick < 20; tick++) server.tickServer();
        System.out.println("crowd after:  " + positions(crowd));

        System.out.println("ticks counted by the mod: " + EcoptTicks.current());
        entities.forEach((name, entity) -> System.out.printf(Locale.ROOT, "%-10s at (%.2f, %.2f, %.2f), in water: %b%n",
                name, entity.getX(), entity.getY(), entity.getZ(), entity.isInWater()));
        AABB area = new AABB(0.0, 60.0, 0.0, 10.0, 72.0, 5.0);
        System.out.println("entities in " + area + ": " + level.getEntities(null, area, e -> true).size()
                + ", living ones: " + level.getEntitiesOfClass(LivingEntity.class, area).size());
        Entity boat = entities.get("boat");
        for (VoxelShape shape : level.getEntityCollisions(null, boat.getBoundingBox().inflate(1.0)))
            System.out.println("collision shape around the boat: " + shape.toAabbs());

        AABB overSlab = new AABB(12.2, 64.5, 3.2, 12.8, 65.5, 3.8), intoSlab = overSlab.move(0.0, -0.25, 0.0);
        AABB free = new AABB(8.2, 64.0, 6.2, 8.8, 65.0, 6.8);
        System.out.println("free space over the slab: " + level.noCollision(null, overSlab) + ", into the slab: "
                + level.noCollision(null, intoSlab) + ", at the boat: " + level.noCollision(null, boat.getBoundingBox()));
        System.out.print("free space at (8, 64, 6): " + level.noCollision(null, free));
        level.setBlockState(new BlockPos(8, 64, 6), Blocks.STONE.defaultBlockState());
        System.out.println(", after stone is placed there: " + level.noCollision(null, free));
    }

    private static String positions(Entity... entities) {
        StringBuilder out = new StringBuilder();
        for (Entity entity : entities) out.append(String.format(Locale.ROOT, "(%.2f, %.2f) ", entity.getX(), entity.getZ()));
        return out.toString().trim();
    }

    private static Entity spawn(Level level, Entity entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }
}
