// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRendererProvider (renderer factory + context).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final BlockRenderDispatcher blocks;
        private final ModelManager models;

        public Context(BlockRenderDispatcher blocks, ModelManager models) { this.blocks = blocks; this.models = models; }

        public BlockRenderDispatcher m_234597_() { return blocks; }

        /** Host: the model manager (its block atlas holds the item sprites). */
        public ModelManager models() { return models; }
    }
}
