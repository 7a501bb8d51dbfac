/*
 * Spawns a bullet-hole particle at the point where a projectile struck a block face.
 * createHoleParticle returns at once when bullet holes are turned off in the config. Otherwise it
 * pushes the hit point slightly off the struck face and asks getHoleType for a particle type that
 * matches the block's material. It then sends that particle to every player in the server level,
 * passing the face normal along with it.
 */
package com.obnovio.shrapnelexplosionsmod.particles.BulletHole;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.logic.BlocksDebrisInteraction;
import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BulletHoleHandler {
    /**
     * In VANILLA texture mode every block gets the single 16 texture. Otherwise the first matching
     * check wins, in the order metal, wood, fibers, soft or soil, with stone as the fallback. A
     * state that passes several checks, for example both wood and fibers, takes the earlier one.
     */
    private static SimpleParticleType getHoleType(Level level, BlockPos pos, BlockState state, ShrapnelProjectile projectile) {
        if (ShrapnelConfig.BULLET_HOLES_TEXTURE.get() == ShrapnelConfig.RenderMode.VANILLA) {
            return ModParticles.BULLET_HOLE_16.get();
        } else if (BlocksDebrisInteraction.isMetal(state)) {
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

    public static void createHoleParticle(BlockHitResult result, Level level, BlockPos pos, BlockState state, ShrapnelProjectile projectile) {
        if (!ShrapnelConfig.SHOW_BULLET_HOLES.get()) {
            return;
        }
        Vec3 hitPos = result.m_82450_();
        Direction face = result.m_82434_();
        // Each coordinate moves 0.01 along the face normal so the decal sits just in front of the
        // surface instead of on it. For example, a hit on the top face at y=64.0 gives py=64.01,
        // while px and pz stay the same.
        double px = hitPos.f_82479_ + face.m_122429_() * 0.01;
        double py = hitPos.f_82480_ + face.m_122430_() * 0.01;
        double pz = hitPos.f_82481_ + face.m_122431_() * 0.01;

        SimpleParticleType bulletHole = getHoleType(level, pos, state, projectile);

        // Callers must pass a server-side level; a client level would fail this cast.
        ServerLevel serverLevel = (ServerLevel) level;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            // The force flag is true, so distant players still receive the particle. With a count
            // of 0, vanilla treats the three offsets as a direction scaled by speed 1.0, so the
            // particle's motion values carry the face normal rather than any random spread.
            serverLevel.m_8624_(
                player,
                bulletHole,
                true,
                px, py, pz,
                0,
                face.m_122429_(),
                face.m_122430_(),
                face.m_122431_(),
                1.0
            );
        }
    }
}
