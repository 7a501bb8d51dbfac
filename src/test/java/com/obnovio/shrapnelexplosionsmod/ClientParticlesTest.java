/*
 * Runs the particle code on a client launched once for the class and joined, before every test, to
 * a new server level with a stone floor and one player. Holes are made through BulletHoleHandler
 * on the server side and then found in the client's particle engine with alive(). draw() hands a
 * particle a fresh BufferBuilder so tests can check the colour, alpha, height and size of the
 * vertices it writes. mc lives across tests while level and player are replaced, and the
 * hole-texture setting is reset every time.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.obnovio.shrapnelexplosionsmod.particles.BulletHole.BulletHoleHandler;
import com.obnovio.shrapnelexplosionsmod.particles.BulletHole.BulletHoleParticle;
import com.obnovio.shrapnelexplosionsmod.particles.DebrisSmoke.DebrisSmokeParticle;
import com.obnovio.shrapnelexplosionsmod.particles.ImpactSmoke.ImpactSmokeParticle;
import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.ui.ExplosiveRow;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.HostLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;

/** The particles the mod's client registration provides, on a client joined to a server level. */
class ClientParticlesTest {
    static Minecraft mc;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void launch() throws Exception {
        HostLauncher.launch(Files.createTempDirectory("client-particles"), Dist.CLIENT);
        mc = Minecraft.m_91087_();
    }

    @BeforeEach
    void join() {
        // Reset here because holeTypeFollowsTheMaterialInOrderAndVanillaUsesOne switches to
        // VANILLA, which would make later tests' holes the 16 variant.
        ShrapnelConfig.BULLET_HOLES_TEXTURE.set(ShrapnelConfig.RenderMode.REALISTIC);
        level = new ServerLevel(3L);
        // A 17 by 17 stone floor at y 63, with x and z from -8 to 8.
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
        player = new ServerPlayer(level, "Dev");
        player.m_6034_(0, 64, 12);
        level.m_7967_(player);
        mc.joinLevel(level, player);
    }

    static <T> List<T> alive(Class<T> type) { return mc.particleEngine.particles.stream().filter(type::isInstance).map(type::cast).toList(); }

    static BufferBuilder draw(Particle p) {
        BufferBuilder b = new BufferBuilder();
        p.m_5744_(b, mc.f_91063_.m_109153_(), 0);
        return b;
    }

    /** The server's hole on the top face of a block placed at (0, 64, 0); returns the client's hole. */
    static BulletHoleParticle hole(Block block) {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, block.m_49966_());
        // The hit point (0.3, 65, 0.6) lies on the top face, since the block spans y 64 to 65.
        BulletHoleHandler.createHoleParticle(new BlockHitResult(new Vec3(0.3, 65, 0.6), Direction.UP, pos, false), level, pos, block.m_49966_(), null);
        // The last entry is the newest hole; holes from earlier calls in the same test stay in the
        // list.
        return alive(BulletHoleParticle.class).get(alive(BulletHoleParticle.class).size() - 1);
    }

    static void tick(int n) { for (int i = 0; i < n; i++) { level.tick(); mc.tick(); } }

    @Test
    void explosionLeavesHolesSmokeAndDebrisChunksOnTheClient() {
        // Three columns, three blocks high and 4 blocks from the blast: planks to the east, iron
        // to the west and dirt to the north, so the blast hits wood, metal and dirt.
        for (int y = 64; y < 67; y++) {
            level.setBlock(new BlockPos(4, y, 0), Blocks.OAK_PLANKS.m_49966_());
            level.setBlock(new BlockPos(-4, y, 0), Blocks.IRON_BLOCK.m_49966_());
            level.setBlock(new BlockPos(0, y, -4), Blocks.DIRT.m_49966_());
        }
        level.m_254877_(null, null, null, 0.5, 64, 0.5, 4, false, Level.ExplosionInteraction.BLOCK);
        tick(40);
        assertFalse(alive(BulletHoleParticle.class).isEmpty());
        assertFalse(alive(DebrisSmokeParticle.class).isEmpty());
        assertFalse(alive(ImpactSmokeParticle.class).isEmpty());
        // Debris copies on the client break off block chunks (vanilla "block" particles) and read the synced mass.
        assertTrue(alive(TextureSheetParticle.class).stream().anyMatch(p -> p.sprite().name().toString().equals("minecraft:particle/block")));
        BlockDebrisProjectile debris = (BlockDebrisProjectile) level.entities().stream().filter(e -> e instanceof BlockDebrisProjectile).findFirst().orElseThrow();
        assertEquals(debris.getMass(), ((BlockDebrisProjectile) mc.f_91073_.copyOf(debris)).getMass());
    }

    @Test
    void loggingInClearsBrokenModelsAndLiveHoles() {
        BulletHoleParticle h = hole(Blocks.STONE);
        ExplosiveRow.BROKEN_MODELS.add("minecraft:broken");
        mc.joinLevel(level, player);
        // Joining again must kill holes left from before and empty ExplosiveRow.BROKEN_MODELS.
        assertFalse(h.isAlive());
        assertTrue(ExplosiveRow.BROKEN_MODELS.isEmpty());
    }

    @Test
    void holeTypeFollowsTheMaterialInOrderAndVanillaUsesOne() {
        Object[][] cases = {{Blocks.IRON_BLOCK, "bullet_hole_metal"}, {Blocks.OAK_PLANKS, "bullet_hole_wood"}, {Blocks.WHITE_WOOL, "bullet_hole_fibers"},
                {Blocks.DIRT, "bullet_hole_dirt"}, {Blocks.STONE, "bullet_hole_stone"}};
        for (Object[] c : cases) {
            hole((Block) c[0]);
            assertEquals("shrapnelexplosionsmod:" + c[1], lastSentType(), c[1].toString());
        }
        ShrapnelConfig.BULLET_HOLES_TEXTURE.set(ShrapnelConfig.RenderMode.VANILLA);
        hole(Blocks.IRON_BLOCK);
        assertEquals("shrapnelexplosionsmod:bullet_hole_16", lastSentType());
        // Six live holes, five from the loop plus the vanilla one, so putting another block at the
        // same position leaves earlier holes alive.
        assertEquals(6, alive(BulletHoleParticle.class).size());
    }

    static String lastSentType() {
        // Takes the type of the last particle the server sent and turns it into its registry id,
        // such as shrapnelexplosionsmod:bullet_hole_stone.
        return ForgeRegistries.PARTICLE_TYPES.getKey(level.sentParticles.get(level.sentParticles.size() - 1).options().m_6012_()).toString();
    }

    @Test
    void holeLiesOnTheFaceTintedByTheBlockOrItsSoundType() {
        // map colour, dirt-tag override, wood-sound fallback (torch has no colour), other fallback = stone (glass)
        Object[][] cases = {{Blocks.STONE, 0x707070}, {Blocks.GRASS_BLOCK, 0x976D4D}, {Blocks.TORCH, 0x8F7748}, {Blocks.f_50058_, 0x707070}};
        for (Object[] c : cases) {
            BufferBuilder.Vertex v = draw(hole((Block) c[0])).vertices.get(0);
            int rgb = (int) c[1];
            // Each channel is the expected colour's byte over 255, darkened by 0.7; for 0x707070
            // that is 112 / 255 × 0.7 ≈ 0.3075.
            assertEquals((rgb >> 16) / 255f * 0.7f, v.r, 1e-5, c[0].toString());
            assertEquals((rgb >> 8 & 0xFF) / 255f * 0.7f, v.g, 1e-5);
            assertEquals((rgb & 0xFF) / 255f * 0.7f, v.b, 1e-5);
        }
        List<BufferBuilder.Vertex> quad = draw(hole(Blocks.STONE)).vertices;
        double camY = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        // Vertices are relative to the camera, so the expected height 65.01 has the camera's y
        // taken off.
        for (BufferBuilder.Vertex v : quad) assertEquals(65.01 - camY, v.y, 1e-4); // flat on the top face, 0.01 above it
        // Opposite corners differ in x, so the quad spans the face instead of collapsing to a
        // line.
        assertNotEquals(quad.get(0).x, quad.get(2).x);
    }

    @Test
    void holeFadesOverItsLast40TicksAndGoesWithItsBlock() {
        BulletHoleParticle h = hole(Blocks.STONE);
        for (int i = 0; i < 959; i++) mc.tick();
        assertEquals(1f, draw(h).vertices.get(0).a); // lifetime is at least 1000
        List<Float> fading = new java.util.ArrayList<>();
        // Keeps only the ticks with alpha below 1 until the hole dies, so the list holds exactly
        // the fade.
        for (mc.tick(); h.isAlive(); mc.tick()) if (draw(h).vertices.get(0).a < 1f) fading.add(draw(h).vertices.get(0).a);
        assertEquals(40, fading.size());
        // Fade step i has alpha (39 - i) / 40: 0.975 on the first fading tick, down to 0 on the
        // last.
        for (int i = 0; i < 40; i++) assertEquals((39 - i) / 40f, fading.get(i), 1e-5);

        BulletHoleParticle gone = hole(Blocks.STONE);
        // Replacing the block under the hole must remove the hole within 10 client ticks.
        level.setBlock(new BlockPos(0, 64, 0), Blocks.f_50016_.m_49966_());
        for (int i = 0; i < 10; i++) mc.tick();
        assertFalse(gone.isAlive());
    }

    @Test
    void debrisSmokeLivesItsConfiguredLifetimeGrowingThenFading() {
        BlockState stone = Blocks.STONE.m_49966_();
        // One debris smoke of stone at (0.5, 70, 0.5), so get(0) below is that particle.
        level.m_8624_(player, new BlockParticleOption(ModParticles.DEBRIS_SMOKE.get(), stone), true, 0.5, 70, 0.5, 0, 0, 0, 0, 1);
        DebrisSmokeParticle p = alive(DebrisSmokeParticle.class).get(0);
        int life = ShrapnelConfig.DEBRIS_SMOKE_LIFETIME.get();
        double size0 = size(draw(p)), size = size0;
        assertEquals(0.8f, draw(p).vertices.get(0).a);
        int ticks = 0;
        // Counts ticks until the particle dies; on each tick the size must not shrink, and alpha
        // stays 0.8 for the first half of the configured lifetime.
        for (mc.tick(), ticks++; p.isAlive(); mc.tick(), ticks++) {
            BufferBuilder b = draw(p);
            assertTrue(size(b) >= size - 1e-6);
            size = size(b);
            if (ticks <= life / 2) assertEquals(0.8f, b.vertices.get(0).a, 1e-6);
        }
        // The particle must outlive the configured lifetime by between 1 and 100 ticks.
        assertTrue(ticks > life && ticks <= life + 100, "lifetime " + ticks);
        assertTrue(size >= 2 * size0 - 1e-6 && size < 3 * size0, "end size " + size);
        double cfg = ShrapnelConfig.DEBRIS_SMOKE_SIZE.get();
        assertTrue(size0 >= cfg && size0 < cfg + 0.15, "start size " + size0);
    }

    /** Half side of a camera-facing quad from its diagonal. */
    static double size(BufferBuilder b) {
        // Vertices 0 and 2 are opposite corners, and a square with half side h has a diagonal of
        // 2h√2, so a diagonal of 2√2 gives 1.
        BufferBuilder.Vertex a = b.vertices.get(0), c = b.vertices.get(2);
        return Math.sqrt(Math.pow(a.x - c.x, 2) + Math.pow(a.y - c.y, 2) + Math.pow(a.z - c.z, 2)) / (2 * Math.sqrt(2));
    }
}
