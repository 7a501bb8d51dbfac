// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleOptions (only what the mod and host call).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType: the particle type these options are for. */
    ParticleType<?> m_6012_();

    /** Passed to a ParticleType's constructor; nothing reads options from text here. */
    interface Deserializer<T extends ParticleOptions> {}
}
