// Stand-in for Forge 47's net.minecraftforge.registries.DeferredRegister: entries registered on RegisterEvent.
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {}

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Entry<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached, registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        if (entries.putIfAbsent(id, new Entry<I>(object, supplier)) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return object;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = true;
        // Only a RegisterEvent listener is added here, whereas Forge's DeferredRegister also
        // listens for NewRegistryEvent when it creates its own registry, which this stub never
        // does.
        bus.addListener(RegisterEvent.class, e -> {
            if (e.getForgeRegistry() != registry) return;
            registered = true;
            entries.forEach((id, entry) -> add(id, entry));
        });
    }

    private <I extends T> void add(ResourceLocation id, Entry<I> entry) {
        I value = entry.supplier.get();
        registry.register(id, value);
        entry.object.fill(value);
    }
}
