// Stand-in for Superb Warfare's com.atsuishio.superbwarfare.tools.CustomExplosion and its Builder (the mixin targets; plain).
package com.atsuishio.superbwarfare.tools;

import com.atsuishio.superbwarfare.init.ModDamageTypes;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CustomExplosion extends Explosion {
    private final Level level;
    private final Entity entity;
    private final double x, y, z;
    private final float radius, damage;
    private final DamageSource damageSource;

    public CustomExplosion(Level level, Entity entity, DamageSource source, double x, double y, double z, float radius, float damage) {
        super(level, entity, source, null, x, y, z, radius, false, BlockInteraction.DESTROY);
        this.level = level; this.entity = entity; this.damageSource = source;
        this.x = x; this.y = y; this.z = z; this.radius = radius; this.damage = damage;
    }

    @Override public void m_46061_() {
        super.m_46061_();
        damageEntities();
    }

    /** Damage falls off linearly to zero at the radius. */
    public void damageEntities() {
        Vec3 c = new Vec3(x, y, z);
        for (Entity e : level.m_45933_(entity, new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius))) {
            double rate = Math.sqrt(e.m_20238_(c)) / radius;
            if (rate <= 1) DamageHandler.doDamage(e, damageSource, (float) ((1 - rate) * damage));
        }
    }

    public static class Builder {
        private final Level level;
        private final Entity directSource;
        private Entity sourceEntity;
        private Entity attackerEntity;
        private final float radius, damage;
        public Vec3 position;
        private DamageSource damageSource;
        private float damageMultiplier = 1;

        public Builder(Entity directSource, float radius, float damage) {
            this.directSource = directSource; this.level = directSource.m_9236_(); this.position = directSource.m_20182_();
            this.radius = radius; this.damage = damage;
        }

        public void explode() {
            DamageSource source = damageSource != null ? damageSource
                    : ModDamageTypes.causeCustomExplosionDamage(level.m_9598_(), sourceEntity, attackerEntity);
            new CustomExplosion(level, directSource, source, position.f_82479_, position.f_82480_, position.f_82481_,
                    radius, damage * damageMultiplier).m_46061_();
        }
    }
}
