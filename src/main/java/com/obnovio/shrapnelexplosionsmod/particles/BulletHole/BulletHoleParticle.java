/*
 * Leaves block-colored marks where shrapnel hits a block. On the server, createHoleParticle picks
 * a particle type with getHoleType, from the config and the block's material, and sends it to each
 * player along with the hit face's normal. On the client, Provider builds a BulletHoleParticle
 * that reads that normal, samples the block just behind the spawn point for its tint, and joins
 * the shared ACTIVE_HOLES set. Each tick the hole rechecks that block, and rendering draws a quad
 * lying flat against the face rather than facing the camera, fading over its last 40 ticks.
 * Removal through m_107274_ or clearActiveHoles keeps the set limited to live holes.
 */
package com.obnovio.shrapnelexplosionsmod.particles.BulletHole;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.logic.BlocksDebrisInteraction;
import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BulletHoleParticle extends TextureSheetParticle {
    /** The holes alive on the client; each joins when made and leaves when it is removed. */
    private static final Set<BulletHoleParticle> ACTIVE_HOLES = ConcurrentHashMap.newKeySet();
    /**
     * Face the hole lies on, taken from the normal passed in as dx/dy/dz; m_5744_ uses it to
     * orient the quad.
     */
    private final Direction surfaceNormal;
    /**
     * Block behind the hole: the tint is sampled from it once, and m_5989_ keeps checking it
     * afterwards.
     */
    private final BlockPos attachedBlockPos;

    protected BulletHoleParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        this.surfaceNormal = Direction.m_122366_(dx, dy, dz);
        this.f_107219_ = false;

        // Velocity is zeroed so the hole stays put and the interpolated position in m_5744_ never
        // drifts.
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;

        // 1000 plus m_188503_(100) ticks; m_5744_ fades the alpha over the last 40 of them.
        this.f_107225_ = 1000 + this.f_107223_.m_188503_(100);
        this.f_107663_ = 0.05F + this.f_107223_.m_188501_() * 0.03F;
        // Random roll of up to 6.2831855 (one full turn), applied after the face rotation so that
        // holes don't all look alike.
        this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855F;

        this.m_108335_(sprites);
        // Steps 0.1 back along the normal from the spawn point, which createHoleParticle places
        // 0.01 out from the face, so the position lands inside the hit block: a hit at x = 5.0 on
        // an east face spawns at 5.01 and samples 4.91, block x = 4.
        this.attachedBlockPos = BlockPos.m_274561_(x - dx * 0.1, y - dy * 0.1, z - dz * 0.1);
        BlockState blockState = level.m_8055_(this.attachedBlockPos);

        int baseColor = blockState.m_284242_(level, this.attachedBlockPos).f_283871_;

        // Override the map color for tagged blocks, and pick a fallback by sound type when the block has none
        if (blockState.m_204336_(BlockTags.f_144274_)) {
            baseColor = MapColor.f_283762_.f_283871_;
        }
        // A color of 0, or the f_283808_ color, counts as having none; the sound type then picks
        // one of four fixed colors, and a sound event name containing metal or copper gives the
        // metal-like one.
        if (baseColor == 0 || baseColor == MapColor.f_283808_.f_283871_) {
            SoundType soundType = blockState.getSoundType(level, attachedBlockPos, null);
            if (soundType == SoundType.f_56736_ || soundType == SoundType.f_56763_) {
                baseColor = MapColor.f_283825_.f_283871_;
            } else if (soundType.m_56775_().m_11660_().m_135815_().contains("metal") ||
                    soundType.m_56775_().m_11660_().m_135815_().contains("copper")) {
                baseColor = MapColor.f_283906_.f_283871_;
            } else if (soundType == SoundType.f_56746_ || soundType == SoundType.f_56739_) {
                baseColor = MapColor.f_283761_.f_283871_;
            } else {
                baseColor = MapColor.f_283947_.f_283871_;
            }
        }
        // Unpacks the 0xRRGGBB int into 0–1 channels: 0x808080 gives 128/255 ≈ 0.502 for each,
        // which the 0.7 below darkens to about 0.351.
        float r = ((baseColor >> 16) & 0xFF) / 255.0F;
        float g = ((baseColor >> 8) & 0xFF)  / 255.0F;
        float b = (baseColor & 0xFF)           / 255.0F;

        // Darken the base color
        this.f_107227_ = r * 0.7F;
        this.f_107228_ = g * 0.7F;
        this.f_107229_ = b * 0.7F;
        // Registered last so that clearActiveHoles can reach it; m_107274_ removes it again.
        ACTIVE_HOLES.add(this);
    }

    /** Removes every live bullet hole, e.g. when the player joins another world. */
    public static void clearActiveHoles() {
        // Calling m_107274_ also removes the hole from ACTIVE_HOLES during the loop; the
        // concurrent key set allows this without a ConcurrentModificationException, and the clear
        // afterwards empties anything that remains.
        for (BulletHoleParticle hole : ACTIVE_HOLES) {
            hole.m_107274_();
        }
        ACTIVE_HOLES.clear();
    }

    /**
     * VANILLA mode always gets BULLET_HOLE_16. Otherwise the checks run in order, so a state that
     * matches several materials gets the first match, and stone is the fallback.
     */
    private static SimpleParticleType getHoleType(Level level, BlockPos blockPos, BlockState state, ShrapnelProjectile shrapnelProjectile) {
        ShrapnelConfig.RenderMode bulletHolePreset = ShrapnelConfig.BULLET_HOLES_TEXTURE.get();
        if (bulletHolePreset == ShrapnelConfig.RenderMode.VANILLA) {
            return ModParticles.BULLET_HOLE_16.get();
        }

        if (BlocksDebrisInteraction.isMetal(state)) {
            return ModParticles.BULLET_HOLE_METAL.get();
        } else if (BlocksDebrisInteraction.isWood(state)) {
            return ModParticles.BULLET_HOLE_WOOD.get();
        } else if (BlocksDebrisInteraction.isFibersMaterial(state)) {
            return ModParticles.BULLET_HOLE_FIBERS.get();
        } else if (BlocksDebrisInteraction.isSoftMaterial(state) || BlocksDebrisInteraction.isSoil(state)) {
            return ModParticles.BULLET_HOLE_DIRT.get();
        } else {
            return ModParticles.BULLET_HOLE_STONE.get();
        }
    }

    /**
     * Runs on the server only, since level is cast to ServerLevel, and sends nothing when
     * SHOW_BULLET_HOLES is off.
     */
    public static void createHoleParticle(BlockHitResult blockHitResult, Level level, BlockPos blockPos, BlockState state, ShrapnelProjectile shrapnelProjectile) {
        if(!ShrapnelConfig.SHOW_BULLET_HOLES.get()){
            return;
        }
        Vec3 vec = blockHitResult.m_82450_();
        Direction face = blockHitResult.m_82434_();
        // Nudged 0.01 out of the face so the flat quad sits just in front of the surface rather
        // than inside it.
        double x = vec.f_82479_ + face.m_122429_() * 0.01;
        double y = vec.f_82480_ + face.m_122430_() * 0.01;
        double z = vec.f_82481_ + face.m_122431_() * 0.01;

        SimpleParticleType particleTypeToSpawn = getHoleType(level, blockPos, state, shrapnelProjectile);

        ServerLevel serverLevel = (ServerLevel) level;
        // Sent to each player with count 0 and speed 1.0, so the client Provider receives the face
        // normal unchanged as xSpeed/ySpeed/zSpeed, and the constructor reads it as the surface
        // normal.
        for(ServerPlayer player : serverLevel.m_6907_()){
            serverLevel.m_8624_(player, particleTypeToSpawn,true, x, y, z, 0,
                    face.m_122429_(), face.m_122430_(), face.m_122431_(), 1.0D);
        }
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Checks the attached block only on every 10th value of f_107224_, and removes the hole
        // once m_60795_ holds for that block or its m_60812_ shape reports m_83281_, so holes
        // don't linger after the block changes.
        if(this.f_107224_ % 10 == 0){
            BlockState attachedBlock = this.f_107208_.m_8055_(this.attachedBlockPos);
            if(attachedBlock.m_60795_() || attachedBlock.m_60812_(this.f_107208_, this.attachedBlockPos).m_83281_()){
                this.m_107274_();
            }
        }
    }

    @Override
    public void m_107274_() {
        // Every path that ends the particle also drops it from ACTIVE_HOLES, so the set holds only
        // live holes.
        super.m_107274_();
        ACTIVE_HOLES.remove(this);
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public void m_5744_(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
        Vec3 cameraPosition = camera.m_90583_();
        // Interpolates between the previous and current positions by partialTick, then subtracts
        // the camera position because the vertices are emitted camera-relative.
        float particleX = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPosition.f_82479_);
        float particleY = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPosition.f_82480_);
        float particleZ = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPosition.f_82481_);
        Quaternionf rotation = new Quaternionf();
        // The quad starts in the XY plane, which NORTH leaves unrotated; each case turns it to lie
        // flat on the hit face, and the roll then spins it about its own normal.
        switch (this.surfaceNormal) {
            case NORTH -> rotation.rotationY(0.0F);
            case SOUTH -> rotation.rotationY(3.1415927F);
            case EAST  -> rotation.rotationY(-1.5707964F);
            case WEST  -> rotation.rotationY(1.5707964F);
            case UP    -> rotation.rotationX(1.5707964F);
            case DOWN  -> rotation.rotationX(-1.5707964F);
        }
        rotation.rotateZ(this.f_107231_);

        Vector3f[] vertices = {
                new Vector3f(-1.0F, -1.0F, 0.0F),
                new Vector3f(-1.0F,  1.0F, 0.0F),
                new Vector3f( 1.0F,  1.0F, 0.0F),
                new Vector3f( 1.0F, -1.0F, 0.0F)
        };
        // The ±1 corners scaled by m_5902_ give a square twice that wide: a value of 0.06 makes it
        // 0.12 blocks across.
        float quadWidth = this.m_5902_(partialTick);
        for (int i = 0; i < 4; i++) {
            Vector3f vertex = vertices[i];
            vertex.rotate(rotation);
            vertex.mul(quadWidth);
            vertex.add(particleX, particleY, particleZ);
        }

        float uMin = this.m_5970_();
        float uMax = this.m_5952_();
        float vMin = this.m_5951_();
        float vMax = this.m_5950_();
        int packedLight = this.m_6355_(partialTick);

        float fadedAlpha = this.f_107230_;
        // Linear fade over the last 40 ticks: with f_107225_ = 1050 and f_107224_ = 1030, the
        // alpha is 20 / 40, half of f_107230_.
        if (this.f_107224_ > this.f_107225_ - 40) {
            fadedAlpha = (float)(this.f_107225_ - this.f_107224_) / 40.0F * this.f_107230_;
        }

        // Corners go out in the order of the vertices array, each with its own texture corner and
        // the shared tint, faded alpha and light.
        vertexConsumer.m_5483_(vertices[0].x(), vertices[0].y(), vertices[0].z())
                .m_7421_(uMax, vMax)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, fadedAlpha)
                .m_85969_(packedLight)
                .m_5752_();

        vertexConsumer.m_5483_(vertices[1].x(), vertices[1].y(), vertices[1].z())
                .m_7421_(uMax, vMin)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, fadedAlpha)
                .m_85969_(packedLight)
                .m_5752_();

        vertexConsumer.m_5483_(vertices[2].x(), vertices[2].y(), vertices[2].z())
                .m_7421_(uMin, vMin)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, fadedAlpha)
                .m_85969_(packedLight)
                .m_5752_();

        vertexConsumer.m_5483_(vertices[3].x(), vertices[3].y(), vertices[3].z())
                .m_7421_(uMin, vMax)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, fadedAlpha)
                .m_85969_(packedLight)
                .m_5752_();
    }

    /**
     * Client factory that gives every hole of its type the same SpriteSet and passes the face
     * normal through as the speed values.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new BulletHoleParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
