// Stand-in for Explosion Overhaul's com.vinlanx.explosionoverhaul.ServerExplosionHandler: takes an explosion's blocks into a crater job.
package com.vinlanx.explosionoverhaul;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;

public class ServerExplosionHandler {
    /** Records the blast for clustering, then moves its blocks from the vanilla list into a crater job carrying the clustered power. */
    public void onExplosion(ServerLevel level, Explosion explosion, List<BlockPos> affectedBlocks) {
        Vec3 pos = explosion.getPosition();
        float radius = radius(explosion);
        ExplosionClusterHandler.record(level, pos, radius);
        float power = ExplosionClusterHandler.calculateClusteredPower(level, pos, radius);
        List<BlockPos> crater = new ArrayList<>(affectedBlocks);
        affectedBlocks.clear();
        AsyncCraterManager.submit(level, pos, power, crater);
    }

    private static float radius(Explosion explosion) {
        try {
            for (Field f : Explosion.class.getDeclaredFields()) {
                if (f.getType() == float.class) { f.setAccessible(true); return f.getFloat(explosion); }
            }
        } catch (IllegalAccessException ignored) {}
        throw new IllegalStateException("Explosion has no radius field");
    }
}
