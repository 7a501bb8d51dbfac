// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRenderDispatcher: renderers by entity type,
// each entity drawn at its position relative to the camera with the light at its block.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    /** Host: builds a renderer from each registered provider. */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityRendererProvider.Context context) {
        providers.forEach((type, p) -> renderers.put(type, p.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> void render(E entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, Camera camera) {
        EntityRenderer<E> r = (EntityRenderer<E>) renderers.get(entity.m_6095_());
        if (r == null) return;
        Vec3 d = entity.m_20182_().m_82546_(camera.m_90583_());
        poseStack.m_85836_();
        poseStack.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
        r.m_7392_(entity, 0, partialTick, poseStack, buffers, LevelRenderer.m_109541_(entity.m_9236_(), entity.m_20183_()));
        poseStack.m_85849_();
    }
}
