// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.ModelBlockRenderer (the simple renderModel overload).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    /** Draws every quad of the model; tinted quads take r, g, b, the others white. */
    public void m_111067_(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model, float r, float g, float b, int light, int overlay) {
        for (int i = -1; i < 6; i++)
            for (BakedQuad q : model.getQuads(state, i < 0 ? null : Direction.values()[i], RandomSource.m_216335_(42L), ModelData.EMPTY, null)) {
                boolean tinted = q.m_111305_() != -1;
                consumer.m_85987_(pose, q, tinted ? r : 1, tinted ? g : 1, tinted ? b : 1, light, overlay);
            }
    }
}
