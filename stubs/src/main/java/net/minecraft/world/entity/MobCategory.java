// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MobCategory (only the categories used).
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, MISC }
