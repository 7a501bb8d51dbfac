// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.Packet (nothing travels over a network here).
package net.minecraft.network.protocol;

public interface Packet<T> {}
