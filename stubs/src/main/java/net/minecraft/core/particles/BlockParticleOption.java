// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.BlockParticleOption (only what the mod calls).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    /** Reads a block id (e.g. "minecraft:stone") into the options. */
    public static final ParticleOptions.Deserializer<BlockParticleOption> f_123624_ =
            (type, text) -> new BlockParticleOption(type, Blocks.byId(new ResourceLocation(text.trim())).m_49966_());

    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }

    public static Codec<BlockParticleOption> m_123634_(ParticleType<BlockParticleOption> type) {
        return text -> f_123624_.fromCommand(type, text);
    }

    @Override public ParticleType<BlockParticleOption> m_6012_() { return type; }
    public BlockState m_123642_() { return state; }
}
