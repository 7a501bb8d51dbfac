// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.BlockRenderDispatcher (block models and their renderer).
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's dispatcher, this stub draws no blocks itself; it only looks models up in the
 * model manager and hands out its renderer.
 */
public class BlockRenderDispatcher {
    private final ModelManager models;
    private final ModelBlockRenderer renderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(ModelManager models) { this.models = models; }

    public BakedModel m_110910_(BlockState state) { return models.blockModel(state); }
    public ModelBlockRenderer m_110937_() { return renderer; }
}
