// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleTypes (only the types the mod names).
package net.minecraft.core.particles;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /** Host: every vanilla type made here, by id (the bootstrap registers them). */
    public static final Map<ResourceLocation, ParticleType<?>> ALL = new LinkedHashMap<>();

    public static final SimpleParticleType f_123755_ = simple("large_smoke"), f_123756_ = simple("lava"),
            f_123777_ = simple("campfire_cosy_smoke"), f_123795_ = simple("bubble");
    public static final ParticleType<BlockParticleOption> f_123794_ = reg("block",
            new ParticleType<BlockParticleOption>(false, BlockParticleOption.f_123624_) {
                @Override public Codec<BlockParticleOption> m_7652_() { return BlockParticleOption.m_123634_(this); }
            });

    /**
     * Every simple type gets overrideLimiter false, though Minecraft creates campfire_cosy_smoke
     * with true.
     */
    private static SimpleParticleType simple(String name) { return reg(name, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T reg(String name, T type) {
        ALL.put(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
