/*
 * Boots the mod once as a dedicated server over a temporary game directory whose config folder
 * already holds a hand-written common TOML, then checks the state that load leaves behind. One
 * test reads the values back and rereads the saved file: the kept setting stays, out-of-range and
 * wrong-typed values are replaced, bad explosive entries are removed, and a missing key and
 * section are added. The other test looks for client-side parts in the handler names on the Forge
 * and mod buses and in the mod's extensions.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;

/** Mod load on a DEDICATED_SERVER dist with a config file already present (the explosives list validator included). */
class ModLoadServerTest {
    /**
     * Set in launch() before the host starts, so the test can reread the file after the load has
     * saved it back.
     */
    static Path file;

    @BeforeAll
    static void launch() throws Exception {
        Path game = Files.createTempDirectory("shrapnel-server");
        file = Files.createDirectories(game.resolve("config")).resolve("shrapnelexplosionsmod-common.toml");
        // Written before launch so that the launch reads it; it mixes one valid setting with an
        // out-of-range value, a wrong-typed value, malformed list entries and absent keys.
        Files.writeString(file, """
                [Primary_Shrapnel_Settings]
                shrapnelCount = 12
                shrapnelDamage = 0.5
                [Primary_Shrapnel_Settings.Primary_Shrapnel_Visual]
                showTrail = "yes"
                [Explosives_Overrides]
                customExplosives = ["minecraft:tnt,200,15.0", "minecraft:creeper,0", "minecraft:zombie,5,0.5", "minecraft:pig,x,2"]
                """);
        // Launched once for the class, so both tests see the same loaded mod and config.
        HostLauncher.launch(game, Dist.DEDICATED_SERVER);
    }

    @Test
    void presentFileIsReadCorrectedAndSavedBack() throws Exception {
        assertEquals(12, ShrapnelConfig.SHRAPNEL_COUNT.get());
        assertEquals(6.0, ShrapnelConfig.SHRAPNEL_DAMAGE.get()); // below its range
        assertFalse(ShrapnelConfig.SHOW_TRAIL.get()); // wrong type
        // Of the four entries, only the tnt one survives the list validator; the creeper, zombie
        // and pig entries are dropped.
        assertEquals(List.of("minecraft:tnt,200,15.0"), ShrapnelConfig.CUSTOM_EXPLOSIVES.get());
        assertEquals(100, ShrapnelConfig.MAX_DEBRIS_BLOCKS.get()); // missing
        String text = Files.readString(file);
        // Each string must appear in the saved text: corrected values, the filtered list, and a
        // section and key that the input file lacked.
        for (String s : List.of("shrapnelCount = 12", "shrapnelDamage = 6.0", "showTrail = false", "customExplosives = [\"minecraft:tnt,200,15.0\"]",
                "[Debris_Material_Properties.Metal]", "maxDebrisBlocks = 100"))
            assertTrue(text.contains(s), s);
    }

    @Test
    void noClientPartsOnServer() {
        List<String> forge = ((EventBus) MinecraftForge.EVENT_BUS).handlerNames();
        assertTrue(forge.containsAll(List.of("ShrapnelExplosionsMod.onExplosion", "ModEvents.onLevelUnload")));
        // The supplier builds the full handler list as the failure message only when the assertion
        // fails.
        assertTrue(forge.stream().noneMatch(n -> n.startsWith("Client")), forge::toString);
        ModContainer mod = ModList.get().getModContainerById(ShrapnelExplosionsMod.MODID).orElseThrow();
        assertTrue(mod.getEventBus().handlerNames().stream().noneMatch(n -> n.startsWith("Client")));
        assertTrue(mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).isEmpty());
    }
}
