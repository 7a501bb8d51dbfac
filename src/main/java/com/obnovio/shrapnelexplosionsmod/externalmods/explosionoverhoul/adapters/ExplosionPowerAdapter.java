/*
 * Adjusts an explosion's power and origin when the explosionoverhaul mod is loaded, reaching that
 * mod only through reflection. The power comes from that mod's cluster calculation. The epicenter
 * is taken from TRUE_EPICENTERS if one is stored for this exact position, and the power is scaled
 * by a cached crater size multiplier. That multiplier is read again only when the mod's config
 * file shows a new modification time. Without that mod, or after any error the outer catch sees,
 * the base power and original position are returned unchanged.
 */
package com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class ExplosionPowerAdapter {

    /**
     * Both values are static and shared by every call. The multiplier stays null until the first
     * successful read, and the timestamp starts at -1 so that an existing config file triggers a
     * read on first use.
     */
    private static Double cachedEoMultiplier = null;
    private static long lastFileTimestamp = -1;
    private static final Logger LOGGER = LogUtils.getLogger();

    public static class ClusterResult {
        public final float power;
        public final Vec3 epicenter;
        public ClusterResult(float power, Vec3 epicenter) {
            this.power = power;
            this.epicenter = epicenter;
        }
    }

    /**
     * Keys are matched by coordinate equality. Each entry is removed when it is looked up, so a
     * stored epicenter applies to one call only.
     */
    public static final Map<Vec3, Vec3> TRUE_EPICENTERS = new ConcurrentHashMap<>();
    public static final ThreadLocal<List<Vec3>> CURRENT_CLUSTER_SOURCES = ThreadLocal.withInitial(ArrayList::new);
    public static ClusterResult getModifiedExplosionPower(Explosion explosion, float basePower, Level level) {
        Vec3 originalPos = explosion.getPosition();

        if (ModList.get().isLoaded("explosionoverhaul")) {
            try {
                // getClusterPower never throws to this point: if the reflective call fails in any
                // way, it returns basePower.
                float power = getClusterPower(originalPos, basePower, level);

                Vec3 virtualEpicenter = TRUE_EPICENTERS.remove(originalPos);
                if (virtualEpicenter == null) {
                    virtualEpicenter = originalPos;
                }

                Path configPath = FMLPaths.CONFIGDIR.get().resolve("explosionoverhaul").resolve("explosionoverhaul-common.toml");
                java.io.File configFile = configPath.toFile();

                // If the file is missing, no read happens, but a multiplier cached earlier is
                // still applied below.
                if (configFile.exists()) {
                    long currentTimestamp = configFile.lastModified();
                    if (currentTimestamp != lastFileTimestamp) {
                        cachedEoMultiplier = getExplosionOverhaulMultiplier();
                        lastFileTimestamp = currentTimestamp;
                    }
                }

                // For example, a cluster power of 4 with a cached multiplier of 1.5 becomes 6.
                if (cachedEoMultiplier != null) {
                    power = (float) (power * cachedEoMultiplier);
                }

                return new ClusterResult(power, virtualEpicenter);
            } catch (Exception e) {
                LOGGER.error("[ShrapnelExplosionsAdapter Explosion Overhaul] Error: ", e);
                return new ClusterResult(basePower, originalPos);
            }
        }

        return new ClusterResult(basePower, originalPos);
    }

    /**
     * Follows the static COMMON object to its craterSizeMultiplier value and calls get on it. The
     * final cast needs a Double; anything else throws, and the caller falls back to base values.
     */
    private static double getExplosionOverhaulMultiplier() throws Exception {
        Class<?> configClass = Class.forName("com.vinlanx.explosionoverhaul.Config");
        java.lang.reflect.Field commonField = configClass.getDeclaredField("COMMON");
        Object commonObj = commonField.get(null);

        java.lang.reflect.Field multiplierField = commonObj.getClass().getDeclaredField("craterSizeMultiplier");
        Object forgeConfigValue = multiplierField.get(commonObj);

        java.lang.reflect.Method getMethod = forgeConfigValue.getClass().getMethod("get");
        Object value = getMethod.invoke(forgeConfigValue);

        return (double) value;
    }

    /**
     * Calls the other mod's static calculateClusteredPower through reflection. A missing class or
     * method, or a result that is not a Float, makes this return defaultPower.
     */
    private static float getClusterPower(Vec3 explosionPos, float defaultPower, Level level) throws Exception {
        try {
            Class<?> clusterHandlerClass = Class.forName("com.vinlanx.explosionoverhaul.ExplosionClusterHandler");
            java.lang.reflect.Method calcMethod = clusterHandlerClass.getMethod(
                    "calculateClusteredPower", Level.class, Vec3.class, float.class
            );

            Object result = calcMethod.invoke(null, level, explosionPos, defaultPower);
            return (float) result;
        } catch (Exception e) {
            return defaultPower;
        }
    }

}
