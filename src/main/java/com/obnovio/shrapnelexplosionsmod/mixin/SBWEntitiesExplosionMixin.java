/*
 * Takes over SBW's `CustomExplosion.Builder.explode` when `level.m_5776_()` is false. A direct
 * source already carrying `sbw_exploded` is skipped entirely. Otherwise it calls `level.m_254877_`
 * at half the builder radius, with block interaction set by the config. It then sets the flag on
 * the direct source and damages and pushes entities within the full radius using a
 * distance-and-exposure falloff. When the callback isn't cancelled, the builder's own `explode`
 * body still runs afterwards, and the flag just set makes the `CustomExplosion` mixin cancel its
 * blast.
 */
package com.obnovio.shrapnelexplosionsmod.mixin;

import com.atsuishio.superbwarfare.config.server.ExplosionConfig;
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModDamageTypes;
import com.atsuishio.superbwarfare.tools.CustomExplosion;
import com.atsuishio.superbwarfare.tools.DamageHandler;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CustomExplosion.Builder.class, remap = false)
public abstract class SBWEntitiesExplosionMixin {
    @Shadow private Level level;
    @Shadow private Entity directSource;
    @Shadow @Nullable private Entity sourceEntity;
    @Shadow @Nullable private Entity attackerEntity;
    @Shadow private float radius;
    @Shadow private float damage;
    @Shadow public Vec3 position;
    @Shadow private DamageSource damageSource;
    @Shadow private float damageMultiplier;

    /**
     * Makes a half-radius m_254877_ call, then applies entity damage over the builder's full
     * radius. The callback is cancelled for an already-flagged source, and after the blast when
     * there is no direct source to flag.
     */
    @Inject(method = "explode", at = @At("HEAD"), cancellable = true)
    private void universalVanillaExplosion(CallbackInfo ci) {
        if (!this.level.m_5776_()) {
            CompoundTag tag = null;

            // A flagged direct source cancels everything, including the builder's own body.
            if (this.directSource != null) {
                tag = this.directSource.getPersistentData();
                if (tag.m_128471_("sbw_exploded")) {
                    ci.cancel();
                    return;
                }
            }

            // A builder radius of 6 gives a 3-block blast.
            float radius = this.radius * 0.5f;

            // When the builder has no damage source, one is built from `sourceEntity` and
            // `attackerEntity`, and it is used for both the blast and the damage below.
            DamageSource source = this.damageSource != null ? this.damageSource : ModDamageTypes.causeCustomExplosionDamage(this.level.m_9598_(), this.sourceEntity, this.attackerEntity);

            Level.ExplosionInteraction interaction = ExplosionConfig.EXPLOSION_DESTROY.get() ?
                    Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE;

            // The attacker, when present, is passed as the exploding entity instead of the direct
            // source.
            this.level.m_254877_(this.attackerEntity != null ? this.attackerEntity : this.directSource, source, null, this.position.f_82479_, this.position.f_82480_, this.position.f_82481_, radius, false, interaction);

            if (tag != null) {
                tag.m_128379_("sbw_exploded", true);
            } else {
                ci.cancel();
            }

            // Doubling the halved radius restores the builder's full radius (6 to 3 to 6) for the
            // damage pass. The query box is a cube of side 2r, and its corners beyond r are
            // dropped by the `distanceRate` check.
            float r = radius * 2.0f;
            AABB area = new AABB(this.position.f_82479_ - r, this.position.f_82480_ - r, this.position.f_82481_ - r, this.position.f_82479_ + r, this.position.f_82480_ + r, this.position.f_82481_ + r);
            List<Entity> list = this.level.m_45933_(this.directSource, area);

            for (Entity entity : list) {
                if (entity.m_5833_()) {
                    continue;
                }

                double distSq = entity.m_20238_(this.position);
                // `distanceRate` is 0 at the blast position and 1 at distance r, so with r of 6 an
                // entity 3 away gets 0.5.
                double distanceRate = Math.sqrt(distSq) / r;

                if (distanceRate <= 1.0) {
                    double seen = Explosion.m_46064_(this.position, entity);
                    // The penetration ratio config is scaled by 0.01, so a value of 50 gives a
                    // `minSeen` of 0.5, passed with 1.0 as bounds on `seen`.
                    double minSeen = 0.01 * ExplosionConfig.EXPLOSION_PENETRATION_RATIO.get();
                    double seenPercent = Mth.m_14008_(seen, minSeen, 1.0);

                    double damagePercent = (1.0 - distanceRate) * seenPercent;
                    // With `damagePercent` p, the factor is (p² + p) / 2. For example, p = 0.5
                    // gives 0.375, so a damage of 20 yields 7.5, and p = 1 gives the full damage.
                    double damageFinal = ((damagePercent * damagePercent) + damagePercent) / 2.0 * this.damage;

                    if (damageFinal > 0.0) {
                        // `Monster` is tested before the general `LivingEntity` branch, so
                        // monsters take only the boosted amount. With a `damageMultiplier` of 1
                        // that is 1.2 times `damageFinal`.
                        if (entity instanceof Monster) {
                            DamageHandler.doDamage((LivingEntity) entity, source, (float) (damageFinal * (1.0f + 0.2f * this.damageMultiplier)));
                        } else if (entity instanceof LivingEntity || entity instanceof VehicleEntity) {
                            DamageHandler.doDamage(entity, source, (float) damageFinal);
                        }

                        if (entity instanceof LivingEntity living) {
                            // Knockback applies only to living entities and scales with
                            // `damageFinal` times 0.015, so 7.5 damage gives 0.1125. The result is
                            // added to the entity's current `m_20184_` value.
                            Vec3 knockback = entity.m_20182_().m_82546_(this.position).m_82541_().m_82490_(damageFinal * 0.015);
                            entity.m_20256_(entity.m_20184_().m_82549_(knockback));
                        }
                    }
                }
            }
        }
    }
}
