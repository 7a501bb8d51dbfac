// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.ThrownItemRenderer: draws the entity's item sprite
// as one camera-facing quad of half a block.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraftforge.registries.ForgeRegistries;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final ModelManager models;

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
        models = context.models();
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(entity.m_7846_().m_41720_());
        // Only the item's sprite is drawn, as one flat quad; the game renders the item's model in
        // the ground display context, so block items look different.
        TextureAtlasSprite s = models.blockAtlas.sprite(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()));
        poseStack.m_85836_();
        // The game also turns the item 180 degrees about Y after the camera rotation.
        poseStack.m_252781_(Minecraft.m_91087_().f_91063_.m_109153_().rotation);
        poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        float[][] corners = {{-0.5F, -0.5F, s.m_118409_(), s.m_118412_()}, {0.5F, -0.5F, s.m_118410_(), s.m_118412_()},
                {0.5F, 0.5F, s.m_118410_(), s.m_118411_()}, {-0.5F, 0.5F, s.m_118409_(), s.m_118411_()}};
        for (float[] c : corners) {
            vc.m_252986_(poseStack.m_85850_().m_252922_(), c[0], c[1], 0).m_85950_(1, 1, 1, 1).m_7421_(c[2], c[3])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(poseStack.m_85850_().m_252943_(), 0, 1, 0);
            vc.m_5752_();
        }
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, light);
    }

    @Override
    public ResourceLocation m_5478_(T entity) { return TextureAtlas.f_118259_; }
}
