/*
 * Takes over SBW's `CustomExplosion.m_46061_` and always cancels the original body. When
 * `level.m_5776_()` is false and the entity isn't already flagged, it runs `level.m_254877_` at
 * half the radius. Blocks are affected only when the config and `m_254884_` both allow it. It then
 * sets `sbw_exploded` on the entity and calls the explosion's own `damageEntities`. The flag makes
 * later explosions from the same entity, and the EO handler, skip.
 */
package com.obnovio.shrapnelexplosionsmod.mixin;

import com.atsuishio.superbwarfare.config.server.ExplosionConfig;
import com.atsuishio.superbwarfare.tools.CustomExplosion;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CustomExplosion.class)
public abstract class SBWCancelCustomExplosionMixin {

    @Shadow(remap = false) @Final private Level level;
    @Shadow(remap = false) @Final @Nullable private Entity entity;
    @Shadow(remap = false) @Final private double x;
    @Shadow(remap = false) @Final private double y;
    @Shadow(remap = false) @Final private double z;
    @Shadow(remap = false) @Final private float radius;
    @Shadow(remap = false) @Final private DamageSource damageSource;

    @Shadow(remap = false)
    public abstract void damageEntities();

    @Inject(method = "m_46061_", at = @At("HEAD"), cancellable = true, remap = false)
    private void replaceWithVanillaAndKeepDamage(CallbackInfo ci) {
        // When `m_5776_()` is true, nothing below runs, but the cancel at the end still does.
        if (!this.level.m_5776_()) {
            CompoundTag tag = null;

            if (this.entity != null) {
                tag = this.entity.getPersistentData();
                // An entity flagged by an earlier blast gets neither a second blast nor a second
                // damage pass.
                if (tag.m_128471_("sbw_exploded")) {
                    ci.cancel();
                    return;
                }
            }

            Explosion selfAsExplosion = (Explosion)(Object)this;
            boolean shouldDestroy = ExplosionConfig.EXPLOSION_DESTROY.get() && selfAsExplosion.m_254884_();
            Level.ExplosionInteraction interaction = shouldDestroy ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE;

            // The radius is halved here, so a radius of 8 becomes a blast of 4, while
            // `damageEntities` still uses the explosion's own fields.
            this.level.m_254877_(this.entity, this.damageSource, null, this.x, this.y, this.z, this.radius * 0.5f, false, interaction);

            // The flag is set only after the blast, so it can't block this blast. With no entity
            // there is nothing to flag, and repeats are not suppressed.
            if (tag != null) {
                tag.m_128379_("sbw_exploded", true);
            }

            this.damageEntities();
        }

        // This cancel runs on every path, so the original `m_46061_` body never executes.
        ci.cancel();
    }
}
