// Stand-in for Explosion Overhaul's com.vinlanx.explosionoverhaul.ExplosionClusterHandler: sums explosions close in space and time.
package com.vinlanx.explosionoverhaul;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExplosionClusterHandler {
    static final double CLUSTER_RADIUS = 6.0;
    static final long CLUSTER_TICKS = 5;
    private static final List<ExplosionSource> RECENT = new CopyOnWriteArrayList<>();

    public static class ExplosionSource {
        final Level level;
        final Vec3 position;
        final float power;
        final long time;

        ExplosionSource(Level level, Vec3 position, float power) {
            this.level = level; this.position = position; this.power = power; this.time = level.m_46467_();
        }
    }

    /** Records an explosion as a source for later clusters; sources older than the window are dropped. */
    static void record(Level level, Vec3 position, float power) {
        RECENT.removeIf(s -> s.level.m_46467_() - s.time > CLUSTER_TICKS);
        RECENT.add(new ExplosionSource(level, position, power));
    }

    /** Gathers the recorded sources near the position into a list; their summed power, never below initialPower. */
    public static float calculateClusteredPower(Level level, Vec3 explosionPos, float initialPower) {
        List<ExplosionSource> sources = new ArrayList<>();
        for (ExplosionSource s : RECENT) {
            if (s.level == level && level.m_46467_() - s.time <= CLUSTER_TICKS && s.position.m_82554_(explosionPos) <= CLUSTER_RADIUS) {
                sources.add(s);
            }
        }
        float sum = 0;
        for (ExplosionSource s : sources) sum += s.power;
        return Math.max(sum, initialPower);
    }
}
