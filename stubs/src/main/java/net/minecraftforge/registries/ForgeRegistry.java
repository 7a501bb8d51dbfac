// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistry: ids <-> values in registration order.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) { this.name = name; }

    /**
     * An absent id always gives null here, while Forge's defaulted registries, such as items, give
     * their default entry instead.
     */
    @Override public V getValue(ResourceLocation key) { return byId.get(key); }

    @Override public ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override public boolean containsKey(ResourceLocation key) { return byId.containsKey(key); }

    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        byId.forEach((id, v) -> out.add(Map.entry(ResourceKey.of(name, id), v)));
        return out;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("The name " + id + " has been registered twice in " + name);
        if (byValue.containsKey(value)) throw new IllegalStateException("The value of " + id + " is already registered as " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
