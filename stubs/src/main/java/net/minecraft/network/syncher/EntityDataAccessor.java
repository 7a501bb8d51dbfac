// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataAccessor (a slot id).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {}
