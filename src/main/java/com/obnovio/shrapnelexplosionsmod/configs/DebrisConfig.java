/*
 * Wraps one ShrapnelConfig.MaterialConfig and reads its mass, damage and count through the config
 * values on every call, rather than keeping copies taken at construction.
 */
package com.obnovio.shrapnelexplosionsmod.configs;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;

public class DebrisConfig {
    private final ShrapnelConfig.MaterialConfig materialRef;

    public DebrisConfig(ShrapnelConfig.MaterialConfig materialRef) {
        this.materialRef = materialRef;
    }

    public float getMass() { return materialRef.mass.get().floatValue(); }
    public float getDamage() { return materialRef.damage.get().floatValue(); }
    public int getCount() { return materialRef.count.get(); }
}
