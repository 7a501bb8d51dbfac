// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSources (only what the mod calls).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource m_269390_(Entity projectile, Entity owner) { return new DamageSource("thrown", projectile, owner); }
}
