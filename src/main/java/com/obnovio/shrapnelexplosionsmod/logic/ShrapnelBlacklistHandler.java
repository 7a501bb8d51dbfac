/*
 * Picks the shrapnel count and damage for an explosion, using per-entity overrides from config and
 * defaults otherwise, and logs each explosion's source.
 */
package com.obnovio.shrapnelexplosionsmod.logic;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public class ShrapnelBlacklistHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * An immutable pair of count and damage returned to the caller.
     */
    public static class ExplosionParams {
        public final int count;
        public final double damage;

        public ExplosionParams(int count, double damage) {
            this.count = count;
            this.damage = damage;
        }
    }

    /**
     * A null exploder gets the defaults. Otherwise each config entry must be
     * "entityId,count,damage" with exactly three parts, and the first matching entry with valid
     * numbers wins. An entry with bad numbers is logged and skipped, so a later entry for the same
     * id can still apply.
     */
    public static ExplosionParams getShrapnelParamsForExplosion(Entity exploder) {
        int defaultCount = ShrapnelConfig.SHRAPNEL_COUNT.get();
        double defaultDamage = ShrapnelConfig.SHRAPNEL_DAMAGE.get();

        // Определяем источник взрыва для логов
        if (exploder != null) {
            LOGGER.info(">>> ВЗРЫВ! ИСТОЧНИК: {}", ForgeRegistries.ENTITY_TYPES.getKey(exploder.m_6095_()));
        } else {
            LOGGER.info(">>> ВЗРЫВ! ИСТОЧНИК: NULL (Взрыв от имени мира)");
        }

        if (exploder == null) {
            return new ExplosionParams(defaultCount, defaultDamage);
        }

        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(exploder.m_6095_()).toString();

        List<? extends String> customList = ShrapnelConfig.CUSTOM_EXPLOSIVES.get();

        for (String entry : customList) {
            String[] parts = entry.split(",");
            if (parts.length == 3 && parts[0].trim().equals(entityId)) {
                try {
                    int customCount = Integer.parseInt(parts[1].trim());
                    double customDamage = Double.parseDouble(parts[2].trim());
                    return new ExplosionParams(customCount, customDamage);
                } catch (NumberFormatException e) {
                    LOGGER.error("Shrapnel Mod: Error parsing config entry -> " + entry);
                }
            }
        }

        return new ExplosionParams(defaultCount, defaultDamage);
    }
}
