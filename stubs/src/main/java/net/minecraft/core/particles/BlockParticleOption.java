// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.BlockParticleOption (only what the mod calls).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    /**
     * This deserializer and the codec below read and write nothing, whereas Minecraft's parse and
     * encode a block state.
     */
    public static final ParticleOptions.Deserializer<BlockParticleOption> f_123624_ = new ParticleOptions.Deserializer<>() {};

    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }

    public static Codec<BlockParticleOption> m_123634_(ParticleType<BlockParticleOption> type) {
        return new Codec<>() {};
    }

    @Override public ParticleType<BlockParticleOption> m_6012_() { return type; }
    public BlockState m_123642_() { return state; }
}
