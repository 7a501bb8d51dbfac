/*
 * Client-side smoke particle for block debris. The constructor reads lifetime, size, gravity, wind
 * and color blend from the config, adds random jitter to each, and tints the particle from the
 * source block's map color. When that color is missing, it derives a color from the block's sound
 * type instead. Each tick, the particle adds wind to its velocity, grows along an ease-out curve,
 * and fades out over the second half of its life. It is drawn through its own translucent render
 * type, and Provider builds it from a BlockParticleOption.
 */
package com.obnovio.shrapnelexplosionsmod.particles.DebrisSmoke;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class DebrisSmokeParticle extends TextureSheetParticle {
    /**
     * Size at spawn; the tick interpolates from this value towards maxQuadSize.
     */
    private final float startQuadSize;
    private final float maxQuadSize;
    /**
     * Per-tick wind push; zero or less turns wind off entirely.
     */
    private final float windStrength;

    protected DebrisSmokeParticle(ClientLevel level, double x, double y, double z, 
                                 double dx, double dy, double dz,
                                 SpriteSet sprites, BlockState state) {
        super(level, x, y, z, dx, dy, dz);
        // Random friction between 0.60 and 0.83.
        this.f_172258_ = 0.6F + this.f_107223_.m_188501_() * 0.23F;
        this.f_107226_ = ShrapnelConfig.DEBRIS_SMOKE_GRAVITY.get().floatValue();
        this.windStrength = ShrapnelConfig.DEBRIS_SMOKE_WIND_SPEED.get().floatValue();
        this.f_107215_ = dx + (Math.random() - 0.5) * 0.015;
        this.f_107216_ = dy + (Math.random() - 0.5) * 0.015;
        this.f_107217_ = dz + (Math.random() - 0.5) * 0.015;
        int baseLifetime = ShrapnelConfig.DEBRIS_SMOKE_LIFETIME.get();
        // Lifetime is the configured base plus 0 to 99 extra ticks.
        this.f_107225_ = baseLifetime + this.f_107223_.m_188503_(100);
        float baseSize = ShrapnelConfig.DEBRIS_SMOKE_SIZE.get().floatValue();
        this.startQuadSize = baseSize + this.f_107223_.m_188501_() * 0.15F;
        // The final size is between two and three times the starting size.
        this.maxQuadSize = this.startQuadSize * (2.0F + this.f_107223_.m_188501_());
        this.f_107663_ = startQuadSize;
        int color = state.m_284242_(level, BlockPos.m_274561_(x, y, z)).f_283871_;
        // These two tag checks override the map color, and the second one wins when both tags
        // match.
        if (state.m_204336_(BlockTags.f_144274_)) {
            color = MapColor.f_283762_.f_283871_;
        }
        if (state.m_204336_(BlockTags.f_13035_)) {
            color = MapColor.f_283818_.f_283871_;
        }
        // A zero color, or that one particular map color, falls back to a color chosen by the
        // block's sound type.
        if (color == 0 || color == MapColor.f_283808_.f_283871_) {
            SoundType sound = state.getSoundType(level, BlockPos.m_274561_(x, y, z), null);
            if (sound == SoundType.f_56736_ || sound == SoundType.f_56763_) {
                color = MapColor.f_283825_.f_283871_;
            } else if (sound.m_56775_().m_11660_().m_135815_().contains("metal")) {
                color = MapColor.f_283906_.f_283871_;
            } else if (sound == SoundType.f_56746_ || sound == SoundType.f_56739_) {
                color = MapColor.f_283761_.f_283871_;
            } else {
                color = MapColor.f_283947_.f_283871_;
            }
        }
        // Unpacks the 0xRRGGBB color into 0–1 channels, so 0x7F7F7F gives about 0.498 for each
        // channel.
        float blockR = ((color >> 16) & 0xFF) / 255.0F;
        float blockG = ((color >> 8) & 0xFF) / 255.0F;
        float blockB = (color & 0xFF) / 255.0F;
        float baseDarkness = 0.3F + this.f_107223_.m_188501_() * 0.2F;
        float blendFactor = ShrapnelConfig.DEBRIS_SMOKE_COLOR_BLEND.get().floatValue();
        // Linear blend between a grey of 0.3–0.5 and the block color. For example, with blend 0.5,
        // grey 0.4 and red 0.8, the result is 0.2 + 0.4 = 0.6.
        this.f_107227_ = baseDarkness * (1 - blendFactor) + blockR * blendFactor;
        this.f_107228_ = baseDarkness * (1 - blendFactor) + blockG * blendFactor;
        this.f_107229_ = baseDarkness * (1 - blendFactor) + blockB * blendFactor;
        // Starting alpha; the tick holds it at this value until halfway through the particle's
        // life.
        this.f_107230_ = 0.8F;
        this.m_108335_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return SOLID_TRANSLUCENT;
    }

    /**
     * Color uses standard alpha blending, while alpha itself is blended with ONE and
     * ONE_MINUS_SRC_ALPHA. Depth writes are turned off so overlapping smoke does not cut holes in
     * smoke drawn behind it.
     */
    public static final ParticleRenderType SOLID_TRANSLUCENT = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
            );
            RenderSystem.depthMask(false);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }
        
        @Override
        public void m_6294_(Tesselator tesselator) {
            // Draws the batch, then puts back the default blend function and turns blending off so
            // later render types start from a known state.
            tesselator.m_85914_();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
        
        @Override
        public String toString() {
            return "SMOKE_SOLID_TRANSLUCENT";
        }
    };

    @Override
    public void m_5989_() {
        // The super call moves and ages the particle first; wind is then added to the velocity,
        // where it builds up across ticks.
        super.m_5989_();
        if (this.windStrength > 0) {
            double windDirX = 1.0;
            double windDirZ = 0.3;
            // Wind always blows toward +x and +z in a 1 : 0.3 ratio. With a strength of 1, each
            // tick adds 0.02 to x velocity and 0.006 to z velocity.
            this.f_107215_ += windDirX * this.windStrength * 0.02;
            this.f_107217_ += windDirZ * this.windStrength * 0.02;
        }
        float progress = (float)this.f_107224_ / this.f_107225_;
        // Ease-out curve p(2−p), where p=0.5 gives 0.75 and p=1 gives 1. With sizes 0.3 to 0.9,
        // the size at half life is 0.3 + 0.6 × 0.75 = 0.75.
        float growthCurve = progress * (2.0F - progress);
        this.f_107663_ = startQuadSize + (maxQuadSize - startQuadSize) * growthCurve;
        if (progress > 0.5F) {
            // Fades linearly from 0.8 at half life to 0 at death, so p=0.75 gives 0.4.
            this.f_107230_ = (1.0F - progress) * 2 * 0.8F;
        } else {
            this.f_107230_ = 0.8F;
        }
    }

    /**
     * Passes the option's block state to the particle, and the particle's tint comes from that
     * block.
     */
    public static class Provider implements ParticleProvider<BlockParticleOption> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(BlockParticleOption type, ClientLevel level, 
                               double x, double y, double z, 
                               double dx, double dy, double dz) {
            return new DebrisSmokeParticle(level, x, y, z, dx, dy, dz, sprites, type.m_123642_());
        }
    }
}
