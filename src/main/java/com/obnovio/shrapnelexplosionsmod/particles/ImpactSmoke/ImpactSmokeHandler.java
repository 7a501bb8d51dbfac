/*
 * Spawns a short burst of smoke particles at a block hit, but only when the impact-smoke config
 * option is on. The single static method takes the hit point and face from the result. It offsets
 * the spawn point, builds a velocity from the face components, and has the server level emit 6 to
 * 8 particles, each with its own random speed multiplier.
 */
package com.obnovio.shrapnelexplosionsmod.particles.ImpactSmoke;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;

import java.util.Random;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ImpactSmokeHandler {
    private static final Random RANDOM = new Random();

    public static void createSmokeParticle(final BlockHitResult result, final Level level) {
        if (!ShrapnelConfig.SHOW_IMPACT_SMOKE.get()) {
            return;
        }
        final Vec3 hitPos = result.m_82450_();
        final Direction face = result.m_82434_();
        // Each coordinate is moved 0.1 past the hit point along the matching face component, with
        // the same components scaled by 0.15 giving the velocity below.
        final double px = hitPos.f_82479_ + (face.m_122429_() * 0.1);
        final double py = hitPos.f_82480_ + (face.m_122430_() * 0.1);
        final double pz = hitPos.f_82481_ + (face.m_122431_() * 0.1);
        final double smokeSpeed = 0.15;
        final double sX = face.m_122429_() * smokeSpeed;
        final double sY = face.m_122430_() * smokeSpeed;
        final double sZ = face.m_122431_() * smokeSpeed;
        // nextInt(3) yields 0 to 2, so each impact emits 6, 7 or 8 particles.
        final int smokeAmount = 6 + RANDOM.nextInt(3);
        // The cast requires a server-side level, and any other Level subtype throws
        // ClassCastException here.
        final ServerLevel serverLevel = (ServerLevel)level;
        for (int i = 0; i < smokeAmount; ++i) {
            // The multiplier is drawn fresh per particle and ranges from 0.3 up to just under 2.5.
            final double speedMultiplier = 0.3 + RANDOM.nextDouble() * 2.2;
            serverLevel.m_8767_(ModParticles.BULLET_HOLE_SMOKE.get(), px, py, pz, 0, sX, sY, sZ, speedMultiplier);
        }
    }
}
