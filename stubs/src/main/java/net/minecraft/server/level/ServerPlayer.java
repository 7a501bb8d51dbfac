// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer: a player that keeps the chat it receives.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) { super(level); } // the name is not kept: nothing reads it

    public void m_213846_(Component message) { messages.add(message); }

    /** Host: the messages received, in order. */
    public List<Component> messages() { return messages; }
}
