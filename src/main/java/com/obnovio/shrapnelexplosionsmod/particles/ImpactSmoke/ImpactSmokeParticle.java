/*
 * Client-side smoke particle that takes a tint from the block it sits against, then grows and
 * fades over its life. The constructor randomizes motion, lifetime and size. It probes the block
 * just behind the spawn point along the given velocity and mixes that block's map color, or a
 * sound-based fallback, into a grey base. Each tick widens the quad along an ease-out curve and,
 * after the halfway point, lowers the 0.8 value linearly to zero. The nested Provider builds one
 * particle per request with its stored sprite set.
 */
package com.obnovio.shrapnelexplosionsmod.particles.ImpactSmoke;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class ImpactSmokeParticle extends TextureSheetParticle {
    /**
     * Quad size at spawn; m_5989_ interpolates from here to maxQuadSize.
     */
    private final float startQuadSize;
    private final float maxQuadSize;

    protected ImpactSmokeParticle(final ClientLevel level, final double x, final double y, final double z, final double dx, final double dy, final double dz, final SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.f_172258_ = 0.6F + f_107223_.m_188501_() * 0.23F;
        this.f_107226_ = -0.01f;
        // Adds up to ±0.0075 of random jitter to each axis of the given velocity.
        this.f_107215_ = dx + (Math.random() - 0.5) * 0.015;
        this.f_107216_ = dy + (Math.random() - 0.5) * 0.015;
        this.f_107217_ = dz + (Math.random() - 0.5) * 0.015;
        // This lies in 100 to 199, and m_5989_ divides by it to get progress.
        this.f_107225_ = 100 + f_107223_.m_188503_(100);
        this.startQuadSize = 0.05F + f_107223_.m_188501_() * 0.05F;
        // Start size is 0.05 to 0.1 and the maximum is 2 to 3 times it, e.g. start 0.08 with
        // factor 2.5 gives 0.2.
        this.maxQuadSize = startQuadSize * (2.0F + f_107223_.m_188501_());
        this.f_107663_ = startQuadSize;
        final double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero velocity leaves all three at 0, so the probe below lands on the spawn point's own
        // block.
        final double nx = (length != 0.0) ? (dx / length) : 0.0;
        final double ny = (length != 0.0) ? (dy / length) : 0.0;
        final double nz = (length != 0.0) ? (dz / length) : 0.0;
        // Steps 0.2 back against the velocity direction to find the block the smoke rises from.
        final BlockPos attachedPos = BlockPos.m_274561_(x - nx * 0.2, y - ny * 0.2, z - nz * 0.2);
        final BlockState state = level.m_8055_(attachedPos);
        int color = state.m_284242_(level, attachedPos).f_283871_;
        // Blocks in this tag ignore their own map color and use a fixed one.
        if (state.m_204336_(BlockTags.f_144274_)) {
            color = MapColor.f_283762_.f_283871_;
        }
        // Blocks without a usable map color get one picked from their sound type
        if (color == 0 || color == MapColor.f_283808_.f_283871_) {
            final SoundType sound = state.getSoundType(level, attachedPos, null);
            if (sound == SoundType.f_56736_ || sound == SoundType.f_56763_) {
                color = MapColor.f_283825_.f_283871_;
            }
            else if (sound.m_56775_().m_11660_().m_135815_().contains("metal")) {
                color = MapColor.f_283906_.f_283871_;
            }
            else if (sound == SoundType.f_56746_ || sound == SoundType.f_56739_) {
                color = MapColor.f_283761_.f_283871_;
            }
            else {
                color = MapColor.f_283947_.f_283871_;
            }
        }
        // Unpacks a 0xRRGGBB int, e.g. 0x7F3F00 gives 0.498, 0.247 and 0.
        final float blockR = (color >> 16 & 0xFF) / 255.0f;
        final float blockG = (color >> 8 & 0xFF) / 255.0f;
        final float blockB = (color & 0xFF) / 255.0f;
        final float baseDarkness = 0.3F + f_107223_.m_188501_() * 0.2F;
        final float blendFactor = 0.35f;
        // Each channel is 65% grey base plus 35% block channel: base 0.4 with channel 1.0 gives
        // 0.26 + 0.35 = 0.61.
        this.f_107227_ = baseDarkness * (1.0f - blendFactor) + blockR * blendFactor;
        this.f_107228_ = baseDarkness * (1.0f - blendFactor) + blockG * blendFactor;
        this.f_107229_ = baseDarkness * (1.0f - blendFactor) + blockB * blendFactor;
        this.f_107230_ = 0.8f;
        this.m_108335_(sprites);
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        final float progress = this.f_107224_ / (float)this.f_107225_;
        // p(2 − p) is an ease-out curve giving 0 at 0, 0.75 at 0.5 and 1 at 1, so growth slows as
        // the size nears its maximum.
        final float growthCurve = progress * (2.0F - progress);
        this.f_107663_ = this.startQuadSize + (this.maxQuadSize - this.startQuadSize) * growthCurve;
        // Past halfway the value drops linearly from 0.8 to 0, e.g. 0.4 at progress 0.75; both
        // branches give 0.8 at 0.5, so there is no jump.
        if (progress > 0.5f) {
            this.f_107230_ = (1.0f - progress) * 2.0f * 0.8f;
        }
        else {
            this.f_107230_ = 0.8f;
        }
    }

    /**
     * Keeps one sprite set and hands it to every particle it creates.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(final SimpleParticleType type, final ClientLevel level, final double x, final double y, final double z, final double dx, final double dy, final double dz) {
            return new ImpactSmokeParticle(level, x, y, z, dx, dy, dz, this.sprites);
        }
    }
}
