// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSource: a type name with its direct and causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    public final String type;
    public final Entity direct, causing;

    public DamageSource(String type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }
}
