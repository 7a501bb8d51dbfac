// The example start (host side only, not a stand-in): launches the stand-in Forge host on a CLIENT dist, sets off a
// TNT explosion in a small level, ticks and renders it, opens the config screen, and prints what happened.
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.HostLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

public class ExampleMain {
    public static void main(String[] args) throws Exception {
        Path gameDir = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("example-game");
        HostLauncher.launch(gameDir, Dist.CLIENT);
        printLoaded();
        explodeTickAndRender(gameDir);
        openConfigScreen(gameDir);
    }

    static void printLoaded() {
        for (ModContainer mod : ModList.get().getContainers()) {
            System.out.println("Loaded mod: " + mod.getModId());
            mod.getConfigs().forEach(c -> System.out.println("  " + c.getType() + " config: " + c.getFullPath()));
            ForgeRegistries.ALL.forEach(r -> {
                var keys = r.getKeys().stream().filter(k -> k.toString().startsWith(mod.getModId() + ":")).toList();
                if (!keys.isEmpty()) System.out.println("  " + r + " " + keys.size() + ": " + keys);
            });
            System.out.println("  MOD bus handlers: " + mod.getEventBus().handlerNames());
        }
        System.out.println("FORGE bus handlers: " + ((EventBus) MinecraftForge.EVENT_BUS).handlerNames());
    }

    static void explodeTickAndRender(Path gameDir) throws Exception {
        ServerLevel level = new ServerLevel();
        Block[] mats = {Blocks.STONE, Blocks.f_50058_, Blocks.OAK_PLANKS, Blocks.IRON_BLOCK, Blocks.OAK_LEAVES, Blocks.DIRT, Blocks.SAND, Blocks.GRAVEL};
        for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++) level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.m_49966_());
        for (int i = 0; i < mats.length; i++) for (int y = 0; y < 2; y++) // a ring of pillars, one material each
            level.setBlock(BlockPos.m_274561_(2.5 * Math.cos(i * Math.PI / 4), y, 2.5 * Math.sin(i * Math.PI / 4)), mats[i].m_49966_());
        for (int y = 0; y < 3; y++) for (int z = -3; z <= 3; z++) level.setBlock(new BlockPos(9, y, z), Blocks.f_50058_.m_49966_());
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.m_6034_(0.5, 0, 7.5);
        level.m_7967_(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.joinLevel(level, player); // before the blast, so the client gets every particle the server sends
        Entity tnt = EntityType.TNT.create(level);
        tnt.m_6034_(0.5, 0, 0.5);
        var boom = level.m_254877_(tnt, null, null, 0.5, 0.5, 0.5, 4f, false, Level.ExplosionInteraction.TNT);
        Function<Entity, String> typeOf = e -> ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()).toString();
        System.out.println("TNT explosion caught " + boom.m_46081_().size() + " blocks; spawned: " + count(level.entities().stream().map(typeOf)));
        int standing = standingBlocks(level);
        for (int t = 1; t <= 20; t++) { level.tick(); mc.tick(); }
        System.out.println("After 20 ticks, alive: " + count(level.entities().stream().map(typeOf)));
        System.out.println("Sounds: " + count(level.sounds.stream().map(s -> s.sound().m_11660_().toString())));
        System.out.println("Particles sent: " + count(level.sentParticles.stream().map(s -> ForgeRegistries.PARTICLE_TYPES.getKey(s.options().m_6012_()).toString())));
        System.out.println("Steve's health: " + player.getHealth());
        System.out.println("Client particles alive: " + count(mc.particleEngine.particles.stream().map(Particle::getClass).map(Class::getSimpleName)));
        mc.renderFrame(0.5f);
        System.out.println("Frame (debrisModel REALISTIC), vertices per render type: " + mc.m_91269_().m_110104_().counts());
        Path cfg = gameDir.resolve("config/shrapnelexplosionsmod-common.toml");
        Files.writeString(cfg, Files.readString(cfg).replace("debrisModel = \"REALISTIC\"", "debrisModel = \"VANILLA\""));
        HostLauncher.reloadConfigs();
        mc.renderFrame(0.5f);
        System.out.println("Frame (debrisModel VANILLA), vertices per render type: " + mc.m_91269_().m_110104_().counts());
        for (int t = 21; t <= 400; t++) {
            level.tick();
            mc.tick();
            if (t == 40) System.out.println("At tick 40, debris at rest: " + level.entities().stream()
                    .filter(e -> typeOf.apply(e).endsWith(":block_debris") && e.m_20184_().m_82556_() < 0.01).count()); // still, as the mod counts it
        }
        System.out.println("After 400 ticks, alive: " + count(level.entities().stream().map(typeOf))
                + "; blocks broken by shrapnel and debris: " + (standing - standingBlocks(level)));
        Files.writeString(cfg, Files.readString(cfg).replace("debrisModel = \"VANILLA\"", "debrisModel = \"REALISTIC\""));
        HostLauncher.reloadConfigs();
    }

    static int standingBlocks(ServerLevel level) {
        int n = 0;
        for (int x = -24; x <= 24; x++) for (int y = -1; y <= 3; y++) for (int z = -24; z <= 24; z++) if (!level.m_8055_(new BlockPos(x, y, z)).m_60795_()) n++;
        return n;
    }

    /** Opens the screen through the factory the mod registered, as the Mods list does, and saves an edited value. */
    static void openConfigScreen(Path gameDir) throws Exception {
        var screen = (ClothConfigScreen) ConfigScreenHandler.getScreenFactoryFor("shrapnelexplosionsmod").orElseThrow()
                .screenFunction().apply(Minecraft.m_91087_(), null);
        screen.init(640, 480);
        var tab = drawnStrings(screen, true).stream().filter(d -> d.text().equals("Primary Shrapnel")).findFirst().orElseThrow();
        screen.m_6375_(tab.x() + 1, tab.y() + 1, 0);
        var shown = drawnStrings(screen, true);
        var field = shown.get(shown.indexOf(shown.stream().filter(d -> d.text().equals("Shrapnel Count")).findFirst().orElseThrow()) + 1);
        screen.m_6375_(field.x() + field.w() + 2, field.y() + 1, 0); // click after the count's text
        for (int i = 0; i < field.text().length(); i++) screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        "120".chars().forEach(c -> screen.charTyped((char) c, 0));
        var save = drawnStrings(screen, false).stream().filter(d -> d.text().equals("Save")).findFirst().orElseThrow();
        screen.m_6375_(save.x() + 1, save.y() + 1, 0);
        System.out.println("Saved and closed: " + screen.closed + "; config file now has: "
                + Files.lines(gameDir.resolve("config/shrapnelexplosionsmod-common.toml")).filter(l -> l.contains("shrapnelCount")).findFirst().orElse("").trim());
    }

    static java.util.List<GuiGraphics.Drawn> drawnStrings(ClothConfigScreen screen, boolean print) {
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, -1, -1, 0);
        var strings = g.drawn.stream().filter(d -> d.kind().equals("string")).toList();
        if (print) System.out.println("Screen draws: " + strings.stream().map(GuiGraphics.Drawn::text).toList());
        return strings;
    }

    static Map<String, Long> count(java.util.stream.Stream<String> names) {
        return names.collect(Collectors.groupingBy(n -> n, TreeMap::new, Collectors.counting()));
    }
}
