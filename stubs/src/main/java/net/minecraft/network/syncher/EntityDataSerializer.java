// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializer (marks a value kind; nothing is serialized here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
