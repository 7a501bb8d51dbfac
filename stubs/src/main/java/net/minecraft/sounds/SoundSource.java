// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundSource (only the categories the mod uses).
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, NEUTRAL, PLAYERS, AMBIENT }
