// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLPaths (game dir and config dir under it).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) { this.relative = relative; }

    /** Host: roots every path at the game dir. */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths p : values()) p.absolute = gameDir.resolve(p.relative).toAbsolutePath().normalize();
    }

    public Path get() {
        if (absolute == null) throw new IllegalStateException("FMLPaths used before the game dir was set");
        return absolute;
    }
}
