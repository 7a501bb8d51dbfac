// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client singleton (no window, sound or OpenGL).
// startClient() builds it and posts the client registration events; joinLevel/tick/renderFrame drive it.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public ClientLevel f_91073_;
    public final TextureManager textureManager = new TextureManager();
    public final ParticleEngine particleEngine = new ParticleEngine(textureManager);
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockColors blockColors = new BlockColors();
    private final ModelManager modelManager = new ModelManager(textureManager.blocks, blockColors);
    private ServerPlayer player;

    public static Minecraft m_91087_() { return instance; }

    public RenderBuffers m_91269_() { return renderBuffers; }
    public BlockColors m_91298_() { return blockColors; }
    public ModelManager m_91304_() { return modelManager; }

    /** Host (the loader calls it on a client): builds the client once and posts the client registration events. */
    public static synchronized Minecraft startClient() {
        if (instance != null) return instance;
        Minecraft mc = instance = new Minecraft();
        ModLoader.get().postEvent(new RegisterParticleProvidersEvent(mc.particleEngine));
        ModelEvent.RegisterAdditional models = new ModelEvent.RegisterAdditional();
        ModLoader.get().postEvent(models);
        mc.modelManager.bakeAdditional(models.models());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        ModLoader.get().postEvent(renderers);
        mc.entityRenderDispatcher.createRenderers(renderers.providers(),
                new EntityRendererProvider.Context(new BlockRenderDispatcher(mc.modelManager), mc.modelManager));
        return mc;
    }

    /** Host: the player joins the server level; the client level follows it, then LoggingIn is posted on the Forge bus. */
    public ClientLevel joinLevel(ServerLevel server, ServerPlayer player) {
        if (f_91073_ != null) f_91073_.detach();
        this.player = player;
        f_91073_ = new ClientLevel(server, player);
        particleEngine.setLevel(f_91073_);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return f_91073_;
    }

    /** Host: one client tick: the client level's entities, then the particles. */
    public void tick() {
        if (f_91073_ == null) return;
        f_91073_.tick();
        particleEngine.tick();
    }

    /** Host: one frame seen from the player's eyes: entities, particles, and RenderLevelStageEvent after each stage. The
     *  vertices drawn are recorded in m_91269_().m_110104_().drawn (cleared at the start of the frame). */
    public void renderFrame(float partialTick) {
        if (f_91073_ == null) return;
        var buffers = renderBuffers.m_110104_();
        buffers.drawn.clear();
        Camera camera = f_91063_.m_109153_();
        camera.setPosition(player.m_20182_().m_82520_(0, 1.62, 0));
        PoseStack pose = new PoseStack();
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose);
        for (Entity e : f_91073_.entities()) entityRenderDispatcher.render(e, partialTick, pose, buffers, camera);
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose);
        particleEngine.render(camera, partialTick);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose);
        buffers.endBatch();
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose));
    }
}
