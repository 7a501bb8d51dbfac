// Stand-in for Forge 47's net.minecraftforge.client.event.ClientPlayerNetworkEvent (login of the client player).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted on the FORGE bus when the client player joins a level. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {}
}
