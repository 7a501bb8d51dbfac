// Stand-in for Forge 47's net.minecraftforge.client.event.ModelEvent (registration of additional models).
package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    /** Models to bake besides the block models; posted on the mod buses. */
    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final Set<ResourceLocation> models = new LinkedHashSet<>();

        public void register(ResourceLocation model) { models.add(model); }

        /** Host: the registered models. */
        public Set<ResourceLocation> models() { return models; }
    }
}
