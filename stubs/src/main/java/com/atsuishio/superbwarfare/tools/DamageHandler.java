// Stand-in for Superb Warfare's com.atsuishio.superbwarfare.tools.DamageHandler (only what the mod calls).
package com.atsuishio.superbwarfare.tools;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class DamageHandler {
    public static void doDamage(Entity entity, DamageSource source, float amount) { entity.m_6469_(source, amount); }
}
