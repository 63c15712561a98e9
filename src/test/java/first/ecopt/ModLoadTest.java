/*
 * Checks that the mod loads with all its mixins merged, and that each server tick advances
 * EcoptTicks by one.
 */
package first.ecopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostService;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class ModLoadTest {

    /** J1: the mod id comes from its metadata, and every mixin of its package is merged into its target. */
    @Test
    void loadsWithEveryMixinOfItsPackageApplied() throws Exception {
        assertEquals(EntityCollisionOptimization.MODID, HostService.loadMod());
        List<Path> mixins;
        // Lists the compiled mixin classes under target/classes relative to the working directory,
        // so the test needs the project root as that directory.
        try (Stream<Path> files = Files.list(Path.of("target/classes/first/ecopt/mixin"))) {
            mixins = files.toList();
        }
        assertEquals(11, mixins.size());
        for (Path file : mixins) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            // Annotation values alternate name and value, so index 1 is the first attribute's
            // value of the @Mixin annotation, its target list; the first target is taken.
            Type target = (Type) ((List<?>) node.invisibleAnnotations.get(0).values.get(1)).get(0);
            Set<String> merged = new HashSet<>();
            for (Method method : Class.forName(target.getClassName()).getDeclaredMethods())
                if (method.isAnnotationPresent(MixinMerged.class)) merged.add(method.getAnnotation(MixinMerged.class).mixin());
            assertTrue(merged.contains(node.name.replace('/', '.')), node.name + " is not applied");
        }
    }

    /** J2: one count per server tick. */
    @Test
    void countsOneTickPerServerTick() {
        MinecraftServer server = new MinecraftServer(new Level(-64, 384));
        // The count is static across tests, so the check is relative to the value before.
        long before = EcoptTicks.current();
        server.tickServer();
        server.tickServer();
        assertEquals(before + 2, EcoptTicks.current());
    }
}
