// Stand-in for Forge 47's net.minecraftforge.fml.ModLoader (posting an event to every mod's bus).
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.Event;

public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    public static ModLoader get() { return INSTANCE; }

    /** Posts the event on the MOD bus of every loaded mod, in load order. */
    public void postEvent(Event event) {
        for (ModContainer c : ModList.get().getContainers()) c.getEventBus().post(event);
    }
}
