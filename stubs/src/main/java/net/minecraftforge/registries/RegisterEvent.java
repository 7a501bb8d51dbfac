// Stand-in for Forge 47's net.minecraftforge.registries.RegisterEvent: fired on each mod bus once per registry.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    /** The registry being filled by this event. */
    public IForgeRegistry<?> getForgeRegistry() { return registry; }
}
