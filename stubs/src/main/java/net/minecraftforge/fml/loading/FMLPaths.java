// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLPaths (the config dir under the game dir).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path absolute;

    /** Host: roots the config dir at the game dir. */
    public static void loadAbsolutePaths(Path gameDir) { CONFIGDIR.absolute = gameDir.resolve("config").toAbsolutePath().normalize(); }

    public Path get() {
        if (absolute == null) throw new IllegalStateException("FMLPaths used before the game dir was set");
        return absolute;
    }
}
