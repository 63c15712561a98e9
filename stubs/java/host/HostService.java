// Stand-in of the host's part (what NeoForge's loader and its mod launcher do in the game, which
// is not to be had here): the mixin service that applies the mod's mixins for real, and the
// loading of the mod from its metadata. It names no game class, so loading it loads none.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;

public final class HostService extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer {

    /** Static: the service loader makes one instance as the mixin service and another as the property service. */
    private static final Map<String, Object> PROPERTIES = new HashMap<>();
    private static IMixinTransformer transformer;
    private static String loadedModId;

    private static ClassLoader loader() { return HostService.class.getClassLoader(); }

    /**
     * Loads the mod as the game's loader does, once: its mixins applied to every game class defined
     * from now on, its {@code @Mod} class built, its {@code @EventBusSubscriber} classes registered
     * on the game's bus. Returns the mod id from its metadata.
     */
    public static synchronized String loadMod() throws Exception {
        if (loadedModId != null) return loadedModId;
        URL metadata = loader().getResource("META-INF/neoforge.mods.toml");
        TomlParseResult toml;
        try (InputStream in = metadata.openStream()) {
            toml = Toml.parse(in);
        }
        if (toml.hasErrors()) throw new IllegalStateException("neoforge.mods.toml: " + toml.errors());
        // Only the first entry of the mods array is read here, while NeoForge's loader reads each
        // entry of it.
        String modId = toml.getArray("mods").getTable(0).getString("modId");

        MixinBootstrap.init();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        HostService service = (HostService) MixinService.getService();
        transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();
        MixinExtrasBootstrap.init();
        TomlArray mixinConfigs = toml.getArray("mixins");
        for (int i = 0; i < mixinConfigs.size(); i++) Mixins.addConfiguration(mixinConfigs.getTable(i).getString("config"));
        ByteBuddyAgent.install().addTransformer(service);

        // The mod's classes are read, not loaded: its mixin package must never be loaded.
        Path root = Path.of(metadata.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null) continue;
                for (AnnotationNode annotation : node.visibleAnnotations) {
                    if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modId.equals(value(annotation, "value"))) {
                        // Built with the no-argument constructor only; NeoForge can also pass a
                        // mod's constructor its event bus, container and side.
                        Class.forName(node.name.replace('/', '.'), true, loader()).getDeclaredConstructor().newInstance();
                    } else if (annotation.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")
                            && modId.equals(value(annotation, "modid"))) {
                        // Registered on the game bus whatever sides the annotation's value names;
                        // NeoForge skips subscribers whose sides leave out the running one.
                        NeoForge.EVENT_BUS.register(Class.forName(node.name.replace('/', '.'), true, loader()));
                    }
                }
            }
        }
        return loadedModId = modId;
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2)
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        return null;
    }

    /** Hands every game class to the mixin transformer before it is defined. */
    @Override
    public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || redefined != null || !name.startsWith("net/minecraft/")) return null;
        try {
            String className = name.replace('/', '.');
            return transformer.transformClassBytes(className, className, bytes);
        } catch (Throwable failure) {
            // The JVM would swallow the error and define the class unmixed: make its loading fail instead.
            failure.printStackTrace();
            return new byte[1];
        }
    }

    @Override public String getName() { return "ecopt host stand-in"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }
    @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }
    /**
     * runTransformers is ignored here, and the bytes are read as they lie on the class path; the
     * interface lets a service run its transformers first.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    private record Key(String name) implements IPropertyKey {}

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key) { return (T) PROPERTIES.get(((Key) key).name()); }
    @Override public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(((Key) key).name(), value); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) PROPERTIES.getOrDefault(((Key) key).name(), defaultValue);
    }
    @Override public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = PROPERTIES.get(((Key) key).name());
        return value == null ? defaultValue : value.toString();
    }
}
