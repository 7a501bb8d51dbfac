// Stand-in for Explosion Overhaul's com.vinlanx.explosionoverhaul.Config (only craterSizeMultiplier, which the mod reads).
package com.vinlanx.explosionoverhaul;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.fml.loading.FMLPaths;

public class Config {
    public static final Common COMMON = new Common();

    public static class Common {
        public final FileDouble craterSizeMultiplier = new FileDouble("craterSizeMultiplier", 1.0);
    }

    /** A value of EO's common config, read from config/explosionoverhaul/explosionoverhaul-common.toml on each get() (as Forge reloads a changed file). */
    public static class FileDouble {
        private final String key;
        private final double defaultValue;

        FileDouble(String key, double defaultValue) { this.key = key; this.defaultValue = defaultValue; }

        private static Path file() { return FMLPaths.CONFIGDIR.get().resolve("explosionoverhaul").resolve("explosionoverhaul-common.toml"); }

        public Double get() {
            if (!Files.exists(file())) return defaultValue;
            try (Reader r = Files.newBufferedReader(file())) {
                Object v = new TomlParser().parse(r).get(key);
                return v instanceof Number n ? n.doubleValue() : defaultValue;
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable " + file(), e);
            }
        }
    }
}
