/*
 * Makes puffs of block-tinted smoke at a shrapnel impact. createSmokeParticle runs on the server
 * and sends 6 to 8 BULLET_HOLE_SMOKE particles out of the hit face, each at its own speed. The
 * client Provider builds an ImpactSmokeParticle for each one, which jitters its velocity, picks a
 * size range and lifetime, and samples the block behind it to blend its grey with the block's
 * color. Each tick the puff grows along an easing curve, and it fades over the second half of its
 * life.
 */
package com.obnovio.shrapnelexplosionsmod.particles;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;

import java.util.Random;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ImpactSmokeParticle extends TextureSheetParticle {
    /**
     * Size at spawn, 0.05 to 0.1; m_5989_ eases from here toward maxQuadSize.
     */
    private final float startQuadSize;
    /**
     * Between 2 and 3 times startQuadSize.
     */
    private final float maxQuadSize;
    private static final Random RANDOM = new Random();

    protected ImpactSmokeParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);

        this.f_172258_ = 0.6F + this.f_107223_.m_188501_() * 0.23F;
        this.f_107226_ = -0.01F;
        // Adds up to ±0.0075 of jitter per axis to the received velocity so that the puffs from
        // one hit spread apart.
        this.f_107215_ = xd + (Math.random() - 0.5) * 0.015;
        this.f_107216_ = yd + (Math.random() - 0.5) * 0.015;
        this.f_107217_ = zd + (Math.random() - 0.5) * 0.015;

        // Lives 100 plus m_188503_(100) ticks; m_5989_ derives both growth and fade from the
        // fraction of that used.
        this.f_107225_ = 100 + this.f_107223_.m_188503_(100);
        this.startQuadSize = 0.05F + this.f_107223_.m_188501_() * 0.05F;
        this.maxQuadSize = startQuadSize * (2.0F + this.f_107223_.m_188501_());
        this.f_107663_ = startQuadSize;

        // Normalizing the velocity makes the step back below exactly 0.2 whatever the puff's
        // speed. Since createSmokeParticle spawns 0.1 out from the face, the step lands 0.1 inside
        // the hit block. A zero velocity samples the spawn point's own block.
        double mag = Math.sqrt(xd * xd + yd * yd + zd * zd);
        double nx = mag != 0 ? xd / mag : 0;
        double ny = mag != 0 ? yd / mag : 0;
        double nz = mag != 0 ? zd / mag : 0;
        BlockPos attachedBlockPos = BlockPos.m_274561_(x - nx * 0.2, y - ny * 0.2, z - nz * 0.2);
        BlockState blockState = level.m_8055_(attachedBlockPos);

        int baseColor = blockState.m_284242_(level, attachedBlockPos).f_283871_;

        // Override the map color for tagged blocks, and pick a fallback by sound type when the block has none
        if (blockState.m_204336_(BlockTags.f_144274_)) {
            baseColor = MapColor.f_283762_.f_283871_;
        }
        // Same fallback as for bullet holes, except that only a sound name containing metal picks
        // the metal-like color.
        if (baseColor == 0 || baseColor == MapColor.f_283808_.f_283871_) {
            SoundType soundType = blockState.getSoundType(level, attachedBlockPos, null);
            if (soundType == SoundType.f_56736_ || soundType == SoundType.f_56763_) {
                baseColor = MapColor.f_283825_.f_283871_;
            } else if (soundType.m_56775_().m_11660_().m_135815_().contains("metal")) {
                baseColor = MapColor.f_283906_.f_283871_;
            } else if (soundType == SoundType.f_56746_ || soundType == SoundType.f_56739_) {
                baseColor = MapColor.f_283761_.f_283871_;
            } else {
                baseColor = MapColor.f_283947_.f_283871_;
            }
        }
        float blockR = ((baseColor >> 16) & 0xFF) / 255.0F;
        float blockG = ((baseColor >> 8) & 0xFF) / 255.0F;
        float blockB = (baseColor & 0xFF) / 255.0F;

        float baseDarkness = 0.3F + this.f_107223_.m_188501_() * 0.2F;
        float blendFactor = 0.35F;

        // Blends 65% of a random grey between 0.3 and 0.5 with 35% of the block color: a grey of
        // 0.4 and a channel of 1.0 give 0.4 × 0.65 + 0.35 = 0.61.
        this.f_107227_ = baseDarkness * (1.0F - blendFactor) + blockR * blendFactor;
        this.f_107228_ = baseDarkness * (1.0F - blendFactor) + blockG * blendFactor;
        this.f_107229_ = baseDarkness * (1.0F - blendFactor) + blockB * blendFactor;

        this.f_107230_ = 0.8F;

        this.m_108335_(sprites);
    }

    /**
     * Runs on the server only, since level is cast to ServerLevel, and does nothing when
     * SHOW_IMPACT_SMOKE is off.
     */
    public static void createSmokeParticle(BlockHitResult blockHitResult, Level level){
        if(!ShrapnelConfig.SHOW_IMPACT_SMOKE.get()){
            return;
        }
        Vec3 vec = blockHitResult.m_82450_();
        Direction face = blockHitResult.m_82434_();
        double x = vec.f_82479_ + face.m_122429_() * 0.1;
        double y = vec.f_82480_ + face.m_122430_() * 0.1;
        double z = vec.f_82481_ + face.m_122431_() * 0.1;

        double speed = 0.15;
        double speedX = face.m_122429_() * speed;
        double speedY = face.m_122430_() * speed;
        double speedZ = face.m_122431_() * speed;

        // 6 to 8 puffs, each sent with count 0, so the face normal times 0.15 is scaled by the
        // puff's own speed of 0.3 to 2.5, giving 0.045 to 0.375 along the normal before the client
        // adds its jitter.
        int smokeParticleAmount = 6 + RANDOM.nextInt(3);

        ServerLevel serverLevel = (ServerLevel) level;
        for(int i = 0; i < smokeParticleAmount; i++){
            double particleSpeed = 0.3 + RANDOM.nextDouble() * 2.2;
            serverLevel.m_8767_(ModParticles.BULLET_HOLE_SMOKE.get(), x, y, z, 0,
                    speedX, speedY, speedZ, particleSpeed);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_(){
        super.m_5989_();

        // Fraction of life used, from 0 at spawn to 1 at the end.
        float progress = (float)this.f_107224_ / this.f_107225_;

        // p(2 − p) rises fast and then levels off, so at p = 0.5 the size is already 75% of the
        // way to maxQuadSize.
        float growthCurve = progress * (2.0F - progress);
        this.f_107663_ = startQuadSize + (maxQuadSize - startQuadSize) * growthCurve;

        // Alpha holds at 0.8 for the first half, then falls linearly to 0 at the end, e.g. 0.4 at
        // p = 0.75.
        if (progress > 0.5F) {
            this.f_107230_ = (1.0F - progress) * 2.0F * 0.8F;
        } else {
            this.f_107230_ = 0.8F;
        }
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xd, double yd, double zd) {
            return new ImpactSmokeParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
