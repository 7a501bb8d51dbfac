// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleOptions (only what the mod and host call).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType: the particle type these options are for. */
    ParticleType<?> m_6012_();

    /** Reads options from text (vanilla: command/network forms). */
    interface Deserializer<T extends ParticleOptions> {
        T fromCommand(ParticleType<T> type, String text);
    }
}
