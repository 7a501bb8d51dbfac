/*
 * Draws a debris projectile in one of two ways: as a block model shrunk and tumbled in place, or
 * as a shard model retextured with the block's own sprites and tinted with its colors. The entry
 * method at the top takes light from a per-entity light cache and stores per-entity flags and
 * colors in the entity's persistent NBT the first time they are needed. It then hands off to one
 * of the two drawing paths. The shard path builds a per-entity quad list once through
 * createShardCache and rebuildQuadWithSpecificTint, and renderFinalShard redraws that list every
 * frame. Both caches are static weak maps keyed by entity, so every renderer instance shares them.
 */
package com.obnovio.shrapnelexplosionsmod.renderer;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.logic.BlocksDebrisInteraction;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.common.Tags;

/**
 * Renderer for BlockDebrisProjectile entities.
 * Draws debris either as a scaled, spinning block model or as a textured shard model.
 */
public class BlockDebrisRenderer extends EntityRenderer<BlockDebrisProjectile> {

    /**
     * Taken from the renderer context; it supplies the block models for both paths and the model
     * renderer used by vanillaRender.
     */
    private final BlockRenderDispatcher blockRenderer;
    /**
     * createShardCache picks from these by Math.abs(id) % 6, so an entity id always maps to the
     * same shard shape.
     */
    private static final ResourceLocation[] SHARD_MODELS = {
            new ResourceLocation("shrapnelexplosionsmod", "item/shards/shard2"),
            new ResourceLocation("shrapnelexplosionsmod", "item/shards/shard3"),
            new ResourceLocation("shrapnelexplosionsmod", "item/shards/shard4"),
            new ResourceLocation("shrapnelexplosionsmod", "item/shards/shard5"),
            new ResourceLocation("shrapnelexplosionsmod", "item/shards/shard6"),
            new ResourceLocation("shrapnelexplosionsmod", "item/shards/shard7")
    };

    /**
     * Shard quads per entity, already remapped onto the block's sprites. Weak keys let an entry go
     * with its entity, since removed entities are no longer rendered.
     */
    private record ShardCache(List<BakedQuad> quads, TextureAtlasSprite outerSprite) {}
    /**
     * Filled lazily by realisticRender and read back on every later frame of that entity, so the
     * quad remapping runs once per entity.
     */
    private static final Map<BlockDebrisProjectile, ShardCache> cachedShards = new WeakHashMap<>();
    
    /**
     * light is the packed light value in use; lastCheckTick is the entity tick at which it was
     * sampled, so that several frames within one tick that is a multiple of 20 trigger only one
     * resample.
     */
    private record LightData(int light, int lastCheckTick) {}
    /**
     * Nothing here removes entries explicitly; an entry goes away only when its entity key is no
     * longer strongly reachable.
     */
    private static final WeakHashMap<BlockDebrisProjectile, LightData> LIGHT_MAP = new WeakHashMap<>();

    public BlockDebrisRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.m_234597_();
    }

    @Override
    public void m_7392_(BlockDebrisProjectile entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light) {
        BlockState state = entity.getBlockState();
        if (state.m_60795_()) return;

        int currentTick = entity.f_19797_;
        LightData cached = LIGHT_MAP.get(entity);

        // Light is re-sampled once per second; a zero reading keeps the previous value
        if (cached == null || (currentTick % 20 == 0 && currentTick != cached.lastCheckTick)) {
            int bestLight = calculateBestLight(entity);
            // A zero sample keeps the old light but still moves lastCheckTick forward, so the next
            // try waits for the next multiple of 20. On the very first frame there is nothing to
            // keep, and a zero is stored as it is.
            if (bestLight == 0 && cached != null) {
                cached = new LightData(cached.light, currentTick);
            } else {
                cached = new LightData(bestLight, currentTick);
            }
            LIGHT_MAP.put(entity, cached);
        }

        light = cached.light;

        // This check runs every frame at the current position, so a light-emitting state always
        // overrides the cached value.
        if (state.getLightEmission(entity.m_9236_(), entity.m_20183_()) > 0) {
            // Full block and sky light
            light = 15728880;
        }

        // IsThin is computed once per entity and saved in persistent data, so later changes to the
        // surroundings do not change it.
        CompoundTag nbt = entity.getPersistentData();
        if (!nbt.m_128441_("IsThin")) {
            nbt.m_128379_("IsThin", BlocksDebrisInteraction.isThin(state, entity.m_9236_(), entity.m_20183_()));
        }

        // Thin debris always takes the vanilla path, even when the config asks for the realistic
        // model.
        if (ShrapnelConfig.DEBRIS_MODEL.get() == ShrapnelConfig.RenderMode.REALISTIC && !nbt.m_128471_("IsThin")) {
            realisticRender(entity, partialTicks, poseStack, buffer, light, state);
        } else {
            vanillaRender(entity, partialTicks, poseStack, buffer, light, state);
        }

        // The base renderer is called last and receives the final light value.
        super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, light);
    }

    /**
     * Returns the first nonzero packed light found. It checks the entity's block, then the
     * neighbour given by m_7494_, then each horizontal neighbour in Direction.Plane.HORIZONTAL
     * order, and finally the block below. The last reading can be 0.
     */
    private int calculateBestLight(BlockDebrisProjectile entity) {
        Level level = entity.m_9236_();
        BlockPos base = entity.m_20183_();

        int lightLevel = LevelRenderer.m_109541_(level, base);
        if (lightLevel != 0) return lightLevel;

        lightLevel = LevelRenderer.m_109541_(level, base.m_7494_());
        if (lightLevel != 0) return lightLevel;

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            lightLevel = LevelRenderer.m_109541_(level, base.m_121945_(dir));
            if (lightLevel != 0) return lightLevel;
        }

        return LevelRenderer.m_109541_(level, base.m_121945_(Direction.DOWN));
    }

    private void vanillaRender(BlockDebrisProjectile entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, BlockState state) {
        poseStack.m_85836_();

        long id = entity.m_19879_();
        // The long product avoids int overflow, and Math.abs keeps the remainder non-negative,
        // giving scales in [0.15, 0.3975]. For id 5: 155 % 100 = 55, so scaleX = 0.15 + 0.55 *
        // 0.25 = 0.2875.
        float scaleX = 0.15f + (Math.abs((id * 31) % 100) / 100.0f) * 0.25f;
        float scaleY = 0.15f + (Math.abs((id * 17) % 100) / 100.0f) * 0.25f;
        float scaleZ = 0.15f + (Math.abs((id * 13) % 100) / 100.0f) * 0.25f;

        // Degrees per tick, in [15, 34.8]. For id 5: 35 % 100 = 35, giving 15 + 0.35 * 20 = 22.
        float rotSpeed = 15.0f + (Math.abs((id * 7) % 100) / 100.0f) * 20.0f;

        // Lifts the debris by half its scaled height. The -0.5 shift applied after scaling centres
        // the unit block model on the origin, so the rotations turn it about its middle.
        poseStack.m_85837_(0, scaleY / 2.0, 0);

        float rotation;
        // While getGroundTime is positive, the angle is f_19797_ minus that value with no
        // partial-tick term. Otherwise it advances smoothly between ticks with partialTicks.
        if (entity.getGroundTime() > 0) {
            rotation = (entity.f_19797_ - entity.getGroundTime()) * rotSpeed;
        } else {
            rotation = (entity.f_19797_ + partialTicks) * rotSpeed;
        }

        // The same angle is applied about three axes at ratios 1, 0.5 and 0.3, so the motion is a
        // tumble rather than a spin about one axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation * 0.5f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation * 0.3f));

        poseStack.m_85841_(scaleX, scaleY, scaleZ);
        poseStack.m_85837_(-0.5, -0.5, -0.5);

        BakedModel bakedModel = blockRenderer.m_110910_(state);
        RenderType renderType = ItemBlockRenderTypes.m_109284_(state, false);
        VertexConsumer vertexConsumer = buffer.m_6299_(renderType);
        
        // Use cached biome color
        CompoundTag nbt = entity.getPersistentData();
        // The tint-index-0 color is sampled once, at the first draw's position, and kept in NBT,
        // so the debris keeps that color as it moves. For 0x91BD59 the split below gives r =
        // 145/255 ≈ 0.569.
        if (!nbt.m_128441_("SpawnColor")) {
            int biomeColor = Minecraft.m_91087_().m_91298_().m_92577_(state, entity.m_9236_(), entity.m_20183_(), 0);
            nbt.m_128405_("SpawnColor", biomeColor);
        }
        int color = nbt.m_128451_("SpawnColor");
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        
        blockRenderer.m_110937_().m_111067_(poseStack.m_85850_(), vertexConsumer, state, bakedModel, r, g, b, light, OverlayTexture.f_118083_);

        // Pops the pose pushed at the start of this method; every exit path must keep push and pop
        // paired.
        poseStack.m_85849_();
    }

    private void realisticRender(BlockDebrisProjectile entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, BlockState state) {
        int id = entity.m_19879_();
        Minecraft mc = Minecraft.m_91087_();

        // This cache is keyed by entity and is dropped here when the check holds.
        if (entity.m_213877_()) {
            cachedShards.remove(entity);
            return;
        }

        CompoundTag nbt = entity.getPersistentData();
        // The ColorsSet flag makes setupColors run only once per entity, and its results are read
        // back from NBT every frame.
        if (!nbt.m_128441_("ColorsSet")) {
            setupColors(entity, nbt, state, mc);
        }
        int finalInnerColor = nbt.m_128451_("InnerColor");
        int finalOuterColor = nbt.m_128451_("OuterColor");

        ShardCache cache = cachedShards.get(entity);
        if (cache == null) {
            cache = createShardCache(id, state, mc);
            cachedShards.put(entity, cache);
        }

        poseStack.m_85836_();
        // Uses the same id * 13 and id * 7 formulas as vanillaRender. Spin speed therefore matches
        // between the two modes, while the scale range here is [0.6, 1.095]; for id 5, 65 % 100
        // gives 0.6 + 0.65 * 0.5 = 0.925.
        float baseScale = 0.6f + (Math.abs((id * 13) % 100) / 100.0f) * 0.5f;
        float rotSpeed = 15.0f + (Math.abs((id * 7) % 100) / 100.0f) * 20.0f;

        poseStack.m_85837_(0, 0.1 * baseScale, 0);
        float rotation = (entity.getGroundTime() > 0) ? (entity.f_19797_ - entity.getGroundTime()) * rotSpeed : (entity.f_19797_ + partialTicks) * rotSpeed;

        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation * 0.5f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation * 0.3f));
        poseStack.m_85841_(baseScale, baseScale, baseScale);

        // Treated as glass if the sound type matches or the state carries the Forge glass tag.
        boolean isGlass = state.m_60827_() == SoundType.f_56744_ || state.m_204336_(Tags.Blocks.GLASS);

        // Glass first gets a dark 0x222222 underlay with specular highlights in a separate
        // translucent buffer. The tinted main pass is then drawn over it.
        if (isGlass) {
            VertexConsumer translucentConsumer = buffer.m_6299_(RenderType.m_110502_());
            renderFinalShard(poseStack.m_85850_(), translucentConsumer, cache.quads(), true, 0x222222, 0x222222, light, true);
        }

        RenderType type = isGlass ? RenderType.m_110473_(InventoryMenu.f_39692_) : RenderType.m_110458_(InventoryMenu.f_39692_);
        VertexConsumer consumer = buffer.m_6299_(type);

        // In this pass, quads carrying tint 1 take the outer color and all others take the inner
        // color.
        renderFinalShard(poseStack.m_85850_(), consumer, cache.quads(), isGlass, finalInnerColor, finalOuterColor, light, false);

        poseStack.m_85849_();
    }

    /**
     * Copies the vertex array so the shard model's own quad stays unchanged. Each vertex's u and v
     * (the ints at offsets 4 and 5) become a fraction across the original sprite and are laid onto
     * the same fraction of newSprite; a u halfway across the old sprite lands halfway across the
     * new one.
     */
    private BakedQuad rebuildQuadWithSpecificTint(BakedQuad quad, TextureAtlasSprite newSprite, int newTint) {
        int[] vertexData = quad.m_111303_().clone();
        int vertexSize = DefaultVertexFormat.f_85811_.m_86017_();
        TextureAtlasSprite orig = quad.m_173410_();

        for (int i = 0; i < 4; i++) {
            int offset = i * vertexSize;
            float u = Float.intBitsToFloat(vertexData[offset + 4]);
            float v = Float.intBitsToFloat(vertexData[offset + 5]);

            float localU = (u - orig.m_118409_()) / (orig.m_118410_() - orig.m_118409_());
            float localV = (v - orig.m_118411_()) / (orig.m_118412_() - orig.m_118411_());

            // Clamping to [0.001, 0.999] keeps samples just inside the new sprite, so neighbouring
            // atlas textures do not bleed at the edges.
            localU = Math.max(0.001f, Math.min(0.999f, localU));
            localV = Math.max(0.001f, Math.min(0.999f, localV));

            vertexData[offset + 4] = Float.floatToRawIntBits(newSprite.m_118409_() + localU * (newSprite.m_118410_() - newSprite.m_118409_()));
            vertexData[offset + 5] = Float.floatToRawIntBits(newSprite.m_118411_() + localV * (newSprite.m_118412_() - newSprite.m_118411_()));
        }
        // Only the UVs, the sprite and the tint change; the other quad fields are passed through.
        return new BakedQuad(vertexData, newTint, quad.m_111306_(), newSprite, quad.m_111307_());
    }

    /**
     * Computes one face normal from the first three vertices, using the cross product of edges
     * v0→v1 and v0→v2. A degenerate face falls back to straight up.
     */
    private void renderGlassWithSpecular(PoseStack.Pose pose, VertexConsumer consumer, BakedQuad quad, float r, float g, float b, int light) {
        int[] vertexData = quad.m_111303_();
        int vertexSize = DefaultVertexFormat.f_85811_.m_86017_();

        float x0 = Float.intBitsToFloat(vertexData[0]);
        float y0 = Float.intBitsToFloat(vertexData[1]);
        float z0 = Float.intBitsToFloat(vertexData[2]);
        float x1 = Float.intBitsToFloat(vertexData[vertexSize]);
        float y1 = Float.intBitsToFloat(vertexData[vertexSize + 1]);
        float z1 = Float.intBitsToFloat(vertexData[vertexSize + 2]);
        float x2 = Float.intBitsToFloat(vertexData[vertexSize * 2]);
        float y2 = Float.intBitsToFloat(vertexData[vertexSize * 2 + 1]);
        float z2 = Float.intBitsToFloat(vertexData[vertexSize * 2 + 2]);

        float nx = (y1 - y0) * (z2 - z0) - (z1 - z0) * (y2 - y0);
        float ny = (z1 - z0) * (x2 - x0) - (x1 - x0) * (z2 - z0);
        float nz = (x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0);
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len > 0) { nx /= len; ny /= len; nz /= len; } else { ny = 1.0f; }

        // Upward faces brighten: ny = 1 gives 1.0, and any ny ≤ 0 gives the 0.6 floor.
        float diffuse = Math.max(0.6f, ny * 0.4f + 0.6f);

        for (int i = 0; i < 4; i++) {
            int offset = i * vertexSize;
            float fR = r * diffuse;
            float fG = g * diffuse;
            float fB = b * diffuse;

            // Transforms the normal with the pose's normal matrix and the vertex with its position
            // matrix. The view vector then points from the vertex toward the pose-space origin.
            float nvx = pose.m_252943_().m00() * nx + pose.m_252943_().m10() * ny + pose.m_252943_().m20() * nz;
            float nvy = pose.m_252943_().m01() * nx + pose.m_252943_().m11() * ny + pose.m_252943_().m21() * nz;
            float nvz = pose.m_252943_().m02() * nx + pose.m_252943_().m12() * ny + pose.m_252943_().m22() * nz;

            float vx = Float.intBitsToFloat(vertexData[offset]);
            float vy = Float.intBitsToFloat(vertexData[offset + 1]);
            float vz = Float.intBitsToFloat(vertexData[offset + 2]);

            float worldX = pose.m_252922_().m00() * vx + pose.m_252922_().m10() * vy + pose.m_252922_().m20() * vz + pose.m_252922_().m30();
            float worldY = pose.m_252922_().m01() * vx + pose.m_252922_().m11() * vy + pose.m_252922_().m21() * vz + pose.m_252922_().m31();
            float worldZ = pose.m_252922_().m02() * vx + pose.m_252922_().m12() * vy + pose.m_252922_().m22() * vz + pose.m_252922_().m32();

            float vLen = (float) Math.sqrt(worldX * worldX + worldY * worldY + worldZ * worldZ);
            if (vLen > 0) {
                float viewX = -worldX / vLen;
                float viewY = -worldY / vLen;
                float viewZ = -worldZ / vLen;
                float lx = 0.5f, ly = 0.8f, lz = 0.3f;
                // The half vector uses a fixed light direction that is never normalised. Specular
                // is dotNH^24, and half of it is added to each channel, capped at 1; dotNH = 0.9
                // gives about 0.08, adding about 0.04.
                float hx = viewX + lx, hy = viewY + ly, hz = viewZ + lz;
                float hLen = (float) Math.sqrt(hx * hx + hy * hy + hz * hz);
                if (hLen > 0) { hx /= hLen; hy /= hLen; hz /= hLen; }

                float dotNH = nvx * hx + nvy * hy + nvz * hz;
                if (dotNH > 0) {
                    float specular = (float) Math.pow(dotNH, 24.0);
                    fR = Math.min(1.0f, fR + specular * 0.5f);
                    fG = Math.min(1.0f, fG + specular * 0.5f);
                    fB = Math.min(1.0f, fB + specular * 0.5f);
                }
            }
            // Emits the vertex with alpha 1, the quad's stored UVs, and the untransformed face
            // normal passed together with the pose's normal matrix.
            consumer.m_252986_(pose.m_252922_(), vx, vy, vz).m_85950_(fR, fG, fB, 1.0f).m_7421_(Float.intBitsToFloat(vertexData[offset + 4]), Float.intBitsToFloat(vertexData[offset + 5])).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), nx, ny, nz).m_5752_();
        }
    }

    /**
     * The base quad is the first one facing DOWN, or else the first in the list. Its tint index
     * becomes the inner tint, and the first quad with a different tint index supplies the outer
     * tint. A tint of -1, or a color lookup returning -1, leaves that color white (0xFFFFFF). For
     * a model with an untinted bottom and a top at tint 0, inner stays white and outer takes the
     * biome color.
     */
    private void setupColors(BlockDebrisProjectile entity, CompoundTag nbt, BlockState state, Minecraft mc) {
        int iCol = 0xFFFFFF;
        int oCol = 0xFFFFFF;

        BakedModel model = blockRenderer.m_110910_(state);
        List<BakedQuad> quads = getModelQuads(model, state);

        if (!quads.isEmpty()) {
            BakedQuad base = quads.get(0);
            for (BakedQuad q : quads) if (q.m_111306_() == Direction.DOWN) { base = q; break; }
            int iT = base.m_111305_();
            int oT = -1;
            for (BakedQuad q : quads) if (q.m_111305_() != iT) { oT = q.m_111305_(); break; }
            if (oT == -1) oT = iT;

            if (iT != -1) {
                int color = mc.m_91298_().m_92577_(state, entity.m_9236_(), entity.m_20183_(), iT);
                if (color != -1) iCol = color;
            }
            if (oT != -1) {
                int color = mc.m_91298_().m_92577_(state, entity.m_9236_(), entity.m_20183_(), oT);
                if (color != -1) oCol = color;
            }
        }
        nbt.m_128405_("InnerColor", iCol);
        nbt.m_128405_("OuterColor", oCol);
        nbt.m_128379_("ColorsSet", true);
    }

    /**
     * Picks the inner sprite from the same base-quad rule as setupColors. The outer sprite is the
     * first block quad with a different sprite, or the inner sprite if none differs; when the
     * model has no quads, both fall back to the particle icon.
     */
    private ShardCache createShardCache(int id, BlockState state, Minecraft mc) {
        int modelIndex = Math.abs(id) % SHARD_MODELS.length;
        BakedModel shardModel = mc.m_91304_().getModel(SHARD_MODELS[modelIndex]);
        BakedModel blockModel = blockRenderer.m_110910_(state);
        TextureAtlasSprite innerSprite = blockModel.getParticleIcon(ModelData.EMPTY);
        TextureAtlasSprite outerSprite = innerSprite;
        List<BakedQuad> blockQuads = getModelQuads(blockModel, state);

        if (!blockQuads.isEmpty()) {
            BakedQuad base = blockQuads.get(0);
            for (BakedQuad q : blockQuads) if (q.m_111306_() == Direction.DOWN) { base = q; break; }
            innerSprite = base.m_173410_();
            for (BakedQuad q : blockQuads) if (q.m_173410_() != innerSprite) { outerSprite = q.m_173410_(); break; }
        }

        // Passing a null state and direction returns only the model's unculled quads, with the
        // random source seeded by id.
        List<BakedQuad> raw = shardModel.getQuads(null, null, RandomSource.m_216335_(id), ModelData.EMPTY, null);
        List<BakedQuad> finalQuads = new ArrayList<>();
        // In most shards one face shows the block's outer texture
        int outerFaceIdx = (Math.abs(id * 17) % 100 < 75) ? Math.abs(id * 31) % (raw.isEmpty() ? 1 : raw.size()) : -1;

        for (int i = 0; i < raw.size(); i++) {
            boolean isOuter = (i == outerFaceIdx);
            // Tint 1 and tint 0 here are markers that renderFinalShard reads to choose the outer
            // or inner color. They are not the block's own tint indices.
            finalQuads.add(rebuildQuadWithSpecificTint(raw.get(i), isOuter ? outerSprite : innerSprite, isOuter ? 1 : 0));
        }
        return new ShardCache(finalQuads, outerSprite);
    }

    /**
     * Gathers the unculled quads plus the quads for each of the six directions. A fixed seed of 42
     * makes every call return the same model variant.
     */
    private List<BakedQuad> getModelQuads(BakedModel model, BlockState state) {
        List<BakedQuad> quads = new ArrayList<>(model.getQuads(state, null, RandomSource.m_216335_(42), ModelData.EMPTY, null));
        for (Direction d : Direction.values()) {
            quads.addAll(model.getQuads(state, d, RandomSource.m_216335_(42), ModelData.EMPTY, null));
        }
        return quads;
    }

    /**
     * Converts the chosen 0xRRGGBB color to floats per quad. The specular path is used only when
     * the call is both glass and the underlay pass; everything else goes through the consumer's
     * standard quad writer.
     */
    private void renderFinalShard(PoseStack.Pose pose, VertexConsumer consumer, List<BakedQuad> quads, boolean isGlass, int iCol, int oCol, int light, boolean isUnderlay) {
        for (BakedQuad quad : quads) {
            int colorToUse = (quad.m_111305_() == 1) ? oCol : iCol;
            float r = ((colorToUse >> 16) & 0xFF) / 255f;
            float g = ((colorToUse >> 8) & 0xFF) / 255f;
            float b = (colorToUse & 0xFF) / 255f;

            if (isGlass && isUnderlay) {
                renderGlassWithSpecular(pose, consumer, quad, r, g, b, light);
            } else {
                consumer.m_85987_(pose, quad, r, g, b, light, OverlayTexture.f_118083_);
            }
        }
    }

    /**
     * Returns the block atlas, which both paths draw from.
     */
    @Override
    public ResourceLocation m_5478_(BlockDebrisProjectile entity) {
        return InventoryMenu.f_39692_;
    }
}
