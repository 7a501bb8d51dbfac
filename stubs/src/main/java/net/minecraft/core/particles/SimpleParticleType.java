// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.SimpleParticleType (only what the mod calls).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, new Deserializer<>() {}); }

    @Override public SimpleParticleType m_6012_() { return this; }
    @Override public Codec<SimpleParticleType> m_7652_() { return new Codec<>() {}; }
}
