// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.block.BlockColors: tinted blocks (grass, leaves, water) get
// their default colour (the stand-in has no biomes); every other block has no tint (-1).
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    public int m_92577_(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        String path = id(state).m_135815_();
        if (path.equals("grass_block") || path.equals("grass") || path.equals("tall_grass") || path.equals("fern")) return 0x91BD59;
        if (path.endsWith("_leaves") || path.equals("vine")) return 0x48B518;
        return path.equals("water") ? 0x3F76E4 : -1;
    }

    /** Host: registry id of the state's block. */
    public static ResourceLocation id(BlockState state) { return state.m_60734_().getId(); }
}
