// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ExplosionDamageCalculator (passed through; the mod passes null).
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
