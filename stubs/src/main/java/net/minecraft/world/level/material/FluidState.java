// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.FluidState: no fluid, or a liquid's source (only what the mod calls).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    private final Block liquid;

    /** Host: the source fluid of a liquid block (null: no fluid). */
    public FluidState(Block liquid) { this.liquid = liquid; }

    /** createLegacyBlock: the block a lone fluid stands as (its liquid block, or air). */
    public BlockState m_76188_() { return (liquid == null ? Blocks.f_50016_ : liquid).m_49966_(); }
}
