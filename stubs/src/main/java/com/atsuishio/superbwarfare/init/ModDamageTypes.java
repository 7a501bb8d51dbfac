// Stand-in for Superb Warfare's com.atsuishio.superbwarfare.init.ModDamageTypes (only what the mod calls).
package com.atsuishio.superbwarfare.init;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class ModDamageTypes {
    public static DamageSource causeCustomExplosionDamage(RegistryAccess registries, Entity direct, Entity attacker) {
        return new DamageSource("superbwarfare:custom_explosion", direct, attacker);
    }
}
