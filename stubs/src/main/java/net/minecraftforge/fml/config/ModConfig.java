// Stand-in for Forge 47's net.minecraftforge.fml.config.ModConfig: a spec bound to its file <modid>-<type>.toml.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    /**
     * This stub has only COMMON, while Forge's ModConfig.Type also has CLIENT and SERVER.
     */
    public enum Type { COMMON }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase() + ".toml";
    }

    public Type getType() { return type; }

    public ForgeConfigSpec getSpec() { return spec; }

    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }
}
