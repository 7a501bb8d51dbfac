// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LevelRenderer light lookup. With no lighting engine, sky
// light is 15 outside full-cube blocks and 0 inside them; block light is the block's own emission.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    /** Packed light: sky << 20 | block << 4. */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        int sky = s.m_60838_(level, pos) ? 0 : 15;
        return sky << 20 | s.getLightEmission(level, pos) << 4;
    }
}
