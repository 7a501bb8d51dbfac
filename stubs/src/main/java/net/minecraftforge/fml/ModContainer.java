// Stand-in for Forge 47's net.minecraftforge.fml.ModContainer: one loaded mod, its bus, configs and extension points.
package net.minecraftforge.fml;

import java.util.*;
import java.util.function.Supplier;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final EventBus eventBus = new EventBus(true);
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    /** The mod's own event bus (the MOD bus). */
    public EventBus getEventBus() { return eventBus; }

    /** Host: the configs the mod registered through ModLoadingContext. */
    public List<ModConfig> getConfigs() { return configs; }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable((Supplier<T>) extensionPoints.get(point)).map(Supplier::get);
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { extensionPoints.put(point, extension); }
}
