// Stand-in for Forge 47's net.minecraftforge.fml.loading.LoadingModList (mod files found before mods are constructed).
package net.minecraftforge.fml.loading;

import java.util.*;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

public class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();
    private final Map<String, ModFileInfo> files = new HashMap<>();

    public static LoadingModList get() { return INSTANCE; }

    /** The file of the mod, or null when it is not present. */
    public ModFileInfo getModFileById(String modId) { return files.get(modId); }

    /** Host: records the mod file of a mod id. */
    public void add(String modId, ModFileInfo file) { files.put(modId, file); }
}
