/*
 * Launches the mod once with the client dist into a temporary game directory, then checks what
 * loading left behind. The tests cover the config file written there (its defaults, comments and a
 * reload after an edit), the mod's entries in the entity, sound and particle registries, and the
 * client-side event handlers and config screen. The game field keeps that directory so the config
 * test can read and rewrite the file.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.HostLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;

/** Mod load on a CLIENT dist: the loader writes the config, fills the registries and subscribes the client parts. */
class ModLoadClientTest {
    static Path game;

    @BeforeAll
    static void launch() throws Exception {
        game = Files.createTempDirectory("shrapnel-client");
        HostLauncher.launch(game, Dist.CLIENT);
    }

    @Test
    void configFileHoldsEveryDefaultAndEditsAreReadBack() throws Exception {
        Path file = game.resolve("config/shrapnelexplosionsmod-common.toml");
        String text = Files.readString(file);
        Config onDisk = new TomlParser().parse(text);
        for (ForgeConfigSpec.ConfigValue<?> v : ShrapnelConfig.SPEC.values()) {
            // Enum defaults appear in the file as their names; String.valueOf on both sides
            // compares numbers, booleans and lists by their text.
            Object def = v.getDefault() instanceof Enum<?> e ? e.name() : v.getDefault();
            assertEquals(String.valueOf(def), String.valueOf((Object) onDisk.get(v.getPath())), String.join(".", v.getPath()));
        }
        assertTrue(text.contains("#Configure mass, damage, and count for each block type.\n[Debris_Material_Properties]"));
        // The tab checks that the value sits indented inside its section, directly below its range
        // comment.
        assertTrue(text.contains("#Range: 0 ~ 1000\n\tshrapnelCount = 50"));
        assertTrue(text.contains("#Allowed Values: REALISTIC, ARCADE"));

        Files.writeString(file, text.replace("shrapnelCount = 50", "shrapnelCount = 7"));
        // Reloading reads the edited file back into the spec, so get reflects the new value.
        HostLauncher.reloadConfigs();
        assertEquals(7, ShrapnelConfig.SHRAPNEL_COUNT.get());
    }

    @Test
    void registriesHoldTheModEntries() {
        assertSame(ShrapnelExplosionsMod.SHRAPNEL_PROJECTILE.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("shrapnel")));
        assertSame(ShrapnelExplosionsMod.BLOCK_DEBRIS.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("block_debris")));
        assertSame(ShrapnelExplosionsMod.FLYING_WHISTLE.get(), ForgeRegistries.SOUND_EVENTS.getValue(id("flying_whistle")));
        assertSame(ModParticles.DEBRIS_SMOKE.get(), ForgeRegistries.PARTICLE_TYPES.getValue(id("debris_smoke")));
        // An exact set of the mod's particle paths with the namespace removed, so any extra or
        // missing registration fails.
        assertEquals(Set.of("bullet_hole_dirt", "bullet_hole_wood", "bullet_hole_metal", "bullet_hole_stone", "bullet_hole_fibers",
                        "bullet_hole_16", "bullet_hole_smoke", "debris_smoke"),
                ForgeRegistries.PARTICLE_TYPES.getKeys().stream().map(Object::toString).filter(k -> k.startsWith(ShrapnelExplosionsMod.MODID + ":"))
                        .map(k -> k.substring(k.indexOf(':') + 1)).collect(Collectors.toSet()));
    }

    @Test
    void clientSubscribersAndConfigScreenAreThere() {
        // Handler names take the form Class.method; containsAll allows other subscribers to be
        // present as well.
        assertTrue(((EventBus) MinecraftForge.EVENT_BUS).handlerNames().containsAll(List.of("ShrapnelExplosionsMod.onExplosion",
                "ModEvents.onLevelUnload", "ClientEvents.onPlayerLogin", "ClientForgeEvents.onRender")));
        ModContainer mod = ModList.get().getModContainerById(ShrapnelExplosionsMod.MODID).orElseThrow();
        // Any handler on the mod's own bus from ClientModEvents is enough.
        assertTrue(mod.getEventBus().handlerNames().stream().anyMatch(n -> n.startsWith("ClientModEvents.")));
        assertTrue(mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).isPresent());
    }

    static ResourceLocation id(String path) { return new ResourceLocation(ShrapnelExplosionsMod.MODID, path); }
}
