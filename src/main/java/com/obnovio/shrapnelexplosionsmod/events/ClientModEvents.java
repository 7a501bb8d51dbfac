/*
 * Hooks three client-only registration events on the mod bus, each handled by its own static
 * method with no state shared between them. The debris and shrapnel entity types get renderers,
 * and every bullet-hole variant and both smoke types get particle providers tied to their sprite
 * sets. Six extra shard models are loaded so they can be drawn without belonging to any item.
 */
package com.obnovio.shrapnelexplosionsmod.events;

import com.obnovio.shrapnelexplosionsmod.ShrapnelExplosionsMod;
import com.obnovio.shrapnelexplosionsmod.particles.BulletHole.BulletHoleParticle;
import com.obnovio.shrapnelexplosionsmod.particles.DebrisSmoke.DebrisSmokeParticle;
import com.obnovio.shrapnelexplosionsmod.particles.ImpactSmoke.ImpactSmokeParticle;
import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;
import com.obnovio.shrapnelexplosionsmod.renderer.BlockDebrisRenderer;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the client parts on the mod bus: entity renderers, particle providers and the shard
 * models that BlockDebrisRenderer looks up by name.
 */
@Mod.EventBusSubscriber(modid = "shrapnelexplosionsmod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference is the factory Forge calls with the renderer context when it
        // builds entity renderers.
        event.registerEntityRenderer(ShrapnelExplosionsMod.BLOCK_DEBRIS.get(), BlockDebrisRenderer::new);
        // Shrapnel is a thrown item projectile, so the vanilla renderer draws its item.
        event.registerEntityRenderer(ShrapnelExplosionsMod.SHRAPNEL_PROJECTILE.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // All six hole variants share one provider class; registerSpriteSet hands each its own
        // sprite set, so only their textures differ.
        event.registerSpriteSet(ModParticles.BULLET_HOLE_DIRT.get(), BulletHoleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BULLET_HOLE_WOOD.get(), BulletHoleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BULLET_HOLE_METAL.get(), BulletHoleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BULLET_HOLE_STONE.get(), BulletHoleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BULLET_HOLE_FIBERS.get(), BulletHoleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BULLET_HOLE_16.get(), BulletHoleParticle.Provider::new);
        // The impact smoke and the debris smoke each have their own provider class instead of the
        // hole provider.
        event.registerSpriteSet(ModParticles.BULLET_HOLE_SMOKE.get(), ImpactSmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.DEBRIS_SMOKE.get(), DebrisSmokeParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
        // Inclusive bounds register six models, shard2 to shard7, so a new shard file needs the
        // upper bound raised before it is baked.
        for (int i = 2; i <= 7; i++) {
            event.register(new ResourceLocation(ShrapnelExplosionsMod.MODID, "item/shards/shard" + i));
        }
    }
}
