// Host-only entry of the stand-in Forge loader (FML's launch + mod loading, reduced to what a Forge mod goes through).
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.throwables.MixinError;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class HostLauncher {
    private static boolean launched;

    private HostLauncher() {}

    /**
     * Once per JVM: game dir and dist, extra mod ids marked present, the mod files' mixins started, vanilla bootstrap,
     * every META-INF/mods.toml on the classpath read and its classpath root scanned for @Mod and @Mod.EventBusSubscriber
     * classes, each mod constructed with its own bus, its subscribers registered for this dist, its configs loaded,
     * RegisterEvent fired per registry, then on CLIENT the client is started.
     */
    public static synchronized void launch(Path gameDir, Dist dist, String... extraPresentModIds) {
        if (launched) throw new IllegalStateException("The host launches once per JVM");
        launched = true;
        FMLPaths.loadAbsolutePaths(gameDir);
        FMLEnvironment.dist = dist;
        for (String id : extraPresentModIds) {
            LoadingModList.get().add(id, new ModFileInfo());
            ModList.get().add(new ModContainer(id));
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            List<URL> modFiles = Collections.list(loader.getResources("META-INF/mods.toml"));
            startMixin(loader, modFiles);
            net.minecraft.server.Bootstrap.bootStrap();
            for (URL url : modFiles) loadModFile(url, loader, dist);
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the mod files", e);
        }
        reloadConfigs();
        for (var registry : ForgeRegistries.ALL) ModLoader.get().postEvent(new RegisterEvent(registry));
        if (dist == Dist.CLIENT) net.minecraft.client.Minecraft.startClient();
    }

    /**
     * As Forge's loader: boots Mixin with the host's service, adds the configs named by each mod file's manifest
     * (MixinConfigs), moves Mixin to its DEFAULT phase and sets its transformer into the HostClassLoader.
     */
    private static void startMixin(ClassLoader loader, List<URL> modFiles) throws IOException, ReflectiveOperationException {
        if (!(loader instanceof HostClassLoader host)) throw new IllegalStateException("The host runs inside its HostClassLoader");
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        for (URL modsToml : modFiles) {
            try (InputStream in = new URL(modsToml, "MANIFEST.MF").openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = HostMixinService.transformerFactory.createTransformer();
        host.setTransformer((name, bytes) -> transformer.transformClassBytes(name, name, bytes));
    }

    /** Host: (re)loads every registered config from disk, as Forge's config tracker does. */
    public static void reloadConfigs() {
        for (ModContainer c : ModList.get().getContainers())
            for (ModConfig cfg : c.getConfigs()) cfg.getSpec().load(cfg.getFullPath());
    }

    private static void loadModFile(URL modsToml, ClassLoader loader, Dist dist) throws IOException, URISyntaxException {
        Config toml;
        try (Reader r = new InputStreamReader(modsToml.openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(r);
        }
        if (!"javafml".equals(toml.get("modLoader"))) return;
        List<String> modIds = toml.<List<Config>>get("mods").stream().map(m -> m.<String>get("modId")).toList();
        if (modIds.stream().anyMatch(ModList.get()::isLoaded)) return; // same mod file seen twice on the classpath
        List<Class<?>> classes = scan(modsToml, loader);
        for (String id : modIds) LoadingModList.get().add(id, new ModFileInfo());
        for (String id : modIds) {
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(id))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + id + "\") class beside " + modsToml));
            ModContainer container = new ModContainer(id);
            ModList.get().add(container);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Constructing mod " + id + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + id, e);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !id.equals(sub.modid().isEmpty() ? modIds.get(0) : sub.modid()) || !Arrays.asList(sub.value()).contains(dist)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(c);
            }
        }
    }

    /** Loads (without initialising) every class under the classpath root (directory or jar) holding the mods.toml. */
    private static List<Class<?>> scan(URL modsToml, ClassLoader loader) throws IOException, URISyntaxException {
        Path root;
        if ("jar".equals(modsToml.getProtocol())) {
            String jar = modsToml.toString();
            root = FileSystems.newFileSystem(Path.of(new URI(jar.substring(4, jar.indexOf("!/"))))).getPath("/");
        } else root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(p).toString().replace('\\', '/').replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
                try {
                    out.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError | MixinError e) {
                    // a class that cannot link on this classpath, or a mixin (never loaded directly), carries no
                    // annotation the loader needs
                }
            }
        }
        return out;
    }
}
