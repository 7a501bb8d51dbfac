/*
 * Launches a CLIENT host and checks the vertices that one rendered frame records for the mod's
 * debris and shrapnel entities and its debug path lines, keyed by render type name. Each test gets
 * a fresh server level with a player at (0, 64, 6) that the shared Minecraft client joins.
 * Entities spawned on that level are drawn through their client copies. frame() renders at a given
 * partial tick and returns the recorded map, so tests compare vertex counts, colours, UVs and
 * packed light. Tests set ShrapnelConfig.DEBRIS_MODEL themselves, and nextId hands out entity ids.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;
import com.obnovio.shrapnelexplosionsmod.utils.DebrisTracker;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;

/** What one rendered client frame draws for debris, shrapnel and the debug paths. */
class RenderingTest {
    /**
     * Keys of the drawn map, all on the block atlas: CUTOUT_BLOCK is the plain block model, SHARD
     * holds both the realistic shard and the shrapnel item quad, and GLASS is the translucent
     * shard.
     */
    static final String CUTOUT_BLOCK = "cutout_block_sheet[minecraft:textures/atlas/blocks.png]",
            SHARD = "entity_cutout_no_cull[minecraft:textures/atlas/blocks.png]", GLASS = "entity_translucent[minecraft:textures/atlas/blocks.png]";
    static Minecraft mc;
    static ServerLevel level;
    /**
     * Starts at 6000 and only increases, so generated ids never collide with the fixed ids 5001
     * and 5005 used in the shard test.
     */
    static int nextId = 6000;

    @BeforeAll
    static void launch() throws Exception {
        HostLauncher.launch(Files.createTempDirectory("rendering"), Dist.CLIENT);
        mc = Minecraft.m_91087_();
    }

    @BeforeEach
    void join() {
        // A new level for each test keeps entities and placed blocks from carrying over into the
        // next test.
        level = new ServerLevel(5L);
        ServerPlayer player = new ServerPlayer(level, "Dev");
        player.m_6034_(0, 64, 6);
        level.m_7967_(player);
        mc.joinLevel(level, player);
    }

    /**
     * The returned map holds only this frame's draws; the debug-path test relies on this when the
     * lines key disappears.
     */
    static Map<String, List<Vertex>> frame(float partialTick) {
        mc.renderFrame(partialTick);
        return mc.m_91269_().m_110104_().drawn;
    }

    /** A server debris (its client copy follows) with a chosen id: the id picks the shard model and its outer face. */
    static Entity debris(Block block, int id) {
        // Fixed spawn point under open sky; the light test places blocks at this position and
        // around it.
        BlockDebrisProjectile d = new BlockDebrisProjectile(level, 0.5, 66, 0.5, block.m_49966_());
        d.setId(id);
        level.m_7967_(d);
        return mc.f_91073_.copyOf(d);
    }

    static TextureAtlasSprite sprite(String name) { return mc.m_91304_().blockAtlas.sprite(new ResourceLocation(name)); }

    static void assertRgb(int rgb, Vertex v) {
        // Splits 0xRRGGBB into 0..1 channels, so 0x48B518 gives 72/255, 181/255 and 24/255, each
        // compared within 1e-5; alpha is not checked.
        assertArrayEquals(new float[]{(rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f}, new float[]{v.r, v.g, v.b}, 1e-5f);
    }

    static void assertInside(TextureAtlasSprite s, Vertex v) {
        // Strict bounds, so a UV lying exactly on the sprite's edge fails; this proves the vertex
        // samples inside this sprite and not a neighbouring sprite on the atlas.
        assertTrue(v.u > s.m_118409_() && v.u < s.m_118410_() && v.v > s.m_118411_() && v.v < s.m_118412_(), "uv outside " + s);
    }

    @Test
    void debrisDrawsAsTintedSpinningBlockInVanillaAndAsShardInRealistic() {
        ShrapnelConfig.DEBRIS_MODEL.set(ShrapnelConfig.RenderMode.VANILLA);
        debris(Blocks.OAK_LEAVES, nextId++);
        List<Vertex> cube = frame(0).get(CUTOUT_BLOCK);
        // Six faces of four vertices each.
        assertEquals(24, cube.size());
        cube.forEach(v -> assertRgb(0x48B518, v)); // leaves tint every face
        Vertex turned = frame(0.5f).get(CUTOUT_BLOCK).get(0);
        // At half a tick later, the first vertex has moved, so the spin is interpolated by the
        // partial tick.
        assertNotEquals(cube.get(0).x, turned.x, 1e-4);

        // No respawn is needed: the same entity draws as a shard in the next frame once the mode
        // changes.
        ShrapnelConfig.DEBRIS_MODEL.set(ShrapnelConfig.RenderMode.REALISTIC);
        Map<String, List<Vertex>> f = frame(0);
        assertNull(f.get(CUTOUT_BLOCK));
        assertEquals(24, f.get(SHARD).size()); // one six-face element
        assertFalse(f.containsKey("lightning")); // no underlay for leaves
    }

    @Test
    void shrapnelDrawsItsItem() {
        level.m_7967_(new ShrapnelProjectile(level, 0.5, 66, 0.5, 4f, 10));
        List<Vertex> quad = frame(0).get(SHARD);
        // The shrapnel draws as a single quad.
        assertEquals(4, quad.size());
        TextureAtlasSprite s = sprite("item/iron_nugget");
        // Inclusive bounds here, unlike assertInside, so UVs on the sprite's edges pass.
        quad.forEach(v -> assertTrue(v.u >= s.m_118409_() && v.u <= s.m_118410_() && v.v >= s.m_118411_() && v.v <= s.m_118412_()));
    }

    @Test
    void debugPathsDrawOnceAfterParticlesAndDropAfter10IdleSeconds() throws Exception {
        UUID id = UUID.randomUUID();
        for (int i = 0; i < 3; i++) DebrisTracker.addPoint(id, new Vec3(i, 65, 0));
        assertEquals(4, frame(0).get("lines").size()); // two segments, drawn at one stage of the four
        // Reaches the private LAST_UPDATED map and backdates this path's last update by just over
        // 10 seconds.
        Field f = DebrisTracker.class.getDeclaredField("LAST_UPDATED");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<UUID, Long> last = (Map<UUID, Long>) f.get(null);
        last.put(id, System.currentTimeMillis() - 10_001);
        // Still drawn on the first frame after backdating; the next frame has no lines key at all,
        // so the stale path is dropped only after a frame has drawn it.
        assertEquals(4, frame(0).get("lines").size());
        assertNull(frame(0).get("lines"));
    }

    @Test
    void thinDebrisKeepsTheBlockModelInRealistic() {
        // A fence keeps the full block model even in REALISTIC mode, and no shard is drawn.
        ShrapnelConfig.DEBRIS_MODEL.set(ShrapnelConfig.RenderMode.REALISTIC);
        debris(Blocks.OAK_FENCE, nextId++);
        Map<String, List<Vertex>> f = frame(0);
        assertEquals(24, f.get(CUTOUT_BLOCK).size());
        assertNull(f.get(SHARD));
    }

    @Test
    void shardTakesTheBlockSpritesWithOneOuterFaceAndGlassGetsItsUnderlay() {
        ShrapnelConfig.DEBRIS_MODEL.set(ShrapnelConfig.RenderMode.REALISTIC);
        // id 5001: 5001*17 % 100 = 17 < 75, so the outer face is quad 5001*31 % 6 = 3.
        debris(Blocks.GRASS_BLOCK, 5001);
        List<Vertex> shard = frame(0).get(SHARD);
        for (int i = 0; i < 24; i++) {
            // Quad i covers vertices 4i to 4i+3, so vertices 12 to 15 form the outer face, quad 3.
            boolean outer = i / 4 == 3;
            // inner: the down face's sprite (dirt) untinted; outer: the first other sprite (grass top) with its tint
            assertInside(sprite(outer ? "block/grass_block_top" : "block/dirt"), shard.get(i));
            assertRgb(outer ? 0x91BD59 : 0xFFFFFF, shard.get(i));
        }
        // Removes every debris entity so that the next spawn with the same id is the only debris
        // drawn.
        level.entities().stream().filter(e -> e instanceof BlockDebrisProjectile).forEach(Entity::m_146870_);
        debris(Blocks.STONE, 5001); // the removed grass debris's id again: its own block's sprite, no stale shard
        frame(0).get(SHARD).forEach(v -> assertInside(sprite("block/stone"), v));
        level.entities().stream().filter(e -> e instanceof BlockDebrisProjectile).forEach(Entity::m_146870_);

        debris(Blocks.f_50058_, 5005); // 5005*17 % 100 = 85: no outer face
        Map<String, List<Vertex>> f = frame(0);
        assertEquals(List.of("lightning", GLASS), List.copyOf(f.keySet())); // dark underlay first, then the translucent shard
        assertEquals(24, f.get("lightning").size());
        assertEquals(24, f.get(GLASS).size());
        f.get(GLASS).forEach(v -> assertInside(sprite("block/glass"), v));
        // The underlay is fully opaque and its red channel is at least 0x22/255 * 0.6, about 0.08.
        assertTrue(f.get("lightning").stream().allMatch(v -> v.r >= 0x22 / 255f * 0.6f - 1e-5 && v.a == 1f));
    }

    @Test
    void lightIsResampledEachSecondAndAZeroReadingKeepsTheLastValue() {
        ShrapnelConfig.DEBRIS_MODEL.set(ShrapnelConfig.RenderMode.REALISTIC);
        Entity d = debris(Blocks.STONE, nextId++);
        BlockPos at = d.m_20183_();
        assertEquals(15 << 20, frame(0).get(SHARD).get(0).light); // open sky, no block light
        // The torch's block light shows only after the next resample, as the tick-10 check
        // confirms.
        level.setBlock(at, Blocks.TORCH.m_49966_());
        d.f_19797_ = 10;
        assertEquals(15 << 20, frame(0).get(SHARD).get(0).light); // not a resample tick
        d.f_19797_ = 20;
        // At tick 20 the light is resampled: sky light 15 in the high bits and torch light 14
        // shifted by 4, giving 15728640 | 224 = 15728864.
        assertEquals(15 << 20 | 14 << 4, frame(0).get(SHARD).get(0).light);
        level.setBlock(at, Blocks.STONE.m_49966_());
        // Stone in the block and in all six neighbours makes the sample read 0.
        for (Direction dir : Direction.values()) level.setBlock(at.m_121945_(dir), Blocks.STONE.m_49966_());
        d.f_19797_ = 40;
        assertEquals(15 << 20 | 14 << 4, frame(0).get(SHARD).get(0).light); // all solid around: 0 is read, the last value stays
    }
}
