// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry (+ the host's register).
package net.minecraftforge.registries;

import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value under the id, or null. */
    V getValue(ResourceLocation key);

    /** The id of the value, or null when it is not registered. */
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    Set<ResourceLocation> getKeys();

    Set<Map.Entry<ResourceKey<V>, V>> getEntries();

    /** Host: adds an entry; an id may be registered once. */
    void register(ResourceLocation id, V value);
}
