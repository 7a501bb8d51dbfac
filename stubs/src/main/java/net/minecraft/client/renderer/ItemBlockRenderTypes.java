// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ItemBlockRenderTypes: translucent blocks (water, ice,
// stained glass) draw with the translucent sheet, all others with the cutout block sheet.
package net.minecraft.client.renderer;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;

public class ItemBlockRenderTypes {
    public static RenderType m_109284_(BlockState state, boolean cull) {
        String p = BlockColors.id(state).m_135815_();
        boolean translucent = p.equals("water") || p.endsWith("ice") || p.contains("stained_glass");
        return RenderType.of(translucent ? (cull ? "translucent_cull_block_sheet" : "translucent_item_sheet") : "cutout_block_sheet", TextureAtlas.f_118259_);
    }
}
