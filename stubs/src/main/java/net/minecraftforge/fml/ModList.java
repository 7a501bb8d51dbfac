// Stand-in for Forge 47's net.minecraftforge.fml.ModList: the mods loaded (or marked present by the host).
package net.minecraftforge.fml;

import java.util.*;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    /** Host: the loaded mods' containers in load order. */
    public Collection<ModContainer> getContainers() { return Collections.unmodifiableCollection(mods.values()); }

    /** Host: adds a container (the loader's mods and mods the host marks present). */
    public void add(ModContainer container) { mods.put(container.getModId(), container); }
}
