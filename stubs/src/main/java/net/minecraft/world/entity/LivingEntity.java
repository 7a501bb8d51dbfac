// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity: health, hurt and a shield the host raises.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20;
    /** Host: the entity holds a raised shield, blocking every source. */
    public boolean blocking;
    /** Host: the last source that hurt it. */
    public DamageSource lastHurtBy;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public float getHealth() { return health; }

    public boolean m_21275_(DamageSource source) { return blocking; }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!isAlive() || m_21275_(source)) return false; // a raised shield takes the whole hit
        health = Math.max(0, health - amount);
        lastHurtBy = source;
        return true;
    }

    public boolean isAlive() { return super.isAlive() && health > 0; }
    public boolean isPickable() { return !m_213877_(); }
}
