package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.AffectedBlocksAdapter;
import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.ExplosionPowerAdapter;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;
import com.vinlanx.explosionoverhaul.AsyncCraterManager;
import com.vinlanx.explosionoverhaul.ServerExplosionHandler;
import java.io.InputStreamReader;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

/** Job 15 with explosionoverhaul marked present (superbwarfare absent). */
class CompatTest {
    static Path game;

    @BeforeAll
    static void launch() throws Exception {
        game = Files.createTempDirectory("shrapnel-eo");
        HostLauncher.launch(game, Dist.DEDICATED_SERVER, "explosionoverhaul");
    }

    /** Applies the mod's mixin config as the Mixin runtime would: its plugin decides each listed mixin. */
    static Map<String, Boolean> mixinGating() throws Exception {
        JsonObject cfg = JsonParser.parseReader(new InputStreamReader(
                CompatTest.class.getResourceAsStream("/shrapnelexplosionsmod.mixins.json"))).getAsJsonObject();
        IMixinConfigPlugin plugin = (IMixinConfigPlugin) Class.forName(cfg.get("plugin").getAsString()).getDeclaredConstructor().newInstance();
        Map<String, Boolean> out = new TreeMap<>();
        cfg.getAsJsonArray("mixins").forEach(m -> out.put(m.getAsString(),
                plugin.shouldApplyMixin("target", cfg.get("package").getAsString() + "." + m.getAsString())));
        return out;
    }

    static ServerLevel stoneLevel() {
        ServerLevel level = new ServerLevel(7);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
        return level;
    }

    static long count(ServerLevel level, Class<?> type) { return level.entities().stream().filter(type::isInstance).count(); }

    static void eoConfig(String text, long time) throws Exception {
        Path f = Files.createDirectories(game.resolve("config/explosionoverhaul")).resolve("explosionoverhaul-common.toml");
        Files.writeString(f, text);
        assertTrue(f.toFile().setLastModified(time));
    }

    @Test
    void explosionLeavesDebrisToTheCraterAdapter() {
        assertEquals(Map.of("EOAffectedBlocksMixin", true, "EOClusterHandlerMixin", true, "EOSBWExplosionCompatibilityMixin", true,
                "SBWCancelCustomExplosionMixin", false, "SBWEntitiesExplosionMixin", false), assertDoesNotThrow(CompatTest::mixinGating));
        ServerLevel level = stoneLevel();
        Explosion e = new Explosion(level, null, null, null, 0.5, 64, 0.5, 3f, false, Explosion.BlockInteraction.DESTROY);
        e.m_46061_(); // Detonate: the mod throws shrapnel but makes no debris of its own with EO present
        assertTrue(count(level, ShrapnelProjectile.class) > 0);
        assertEquals(0, count(level, BlockDebrisProjectile.class));
        Set<BlockPos> crater = new HashSet<>(e.m_46081_());
        assertFalse(crater.isEmpty());

        new ServerExplosionHandler().onExplosion(level, e, e.m_46081_()); // EO takes the blocks into its crater job
        // what EOAffectedBlocksMixin does at the first batch of the job, before any block goes
        AffectedBlocksAdapter.triggerDebrisFromMixin(level, e.getPosition(), 3f, crater);
        assertTrue(count(level, BlockDebrisProjectile.class) > 0);
        AsyncCraterManager.tick(); // then the job removes the blocks
    }

    @Test
    void powerAdapterBranches() throws Exception {
        ServerLevel level = new ServerLevel();
        Vec3 pos = new Vec3(0.5, 64, 0.5);
        ServerExplosionHandler eo = new ServerExplosionHandler();
        Explosion a = new Explosion(level, null, null, null, 0.5, 64, 0.5, 3f, false, Explosion.BlockInteraction.DESTROY);
        eo.onExplosion(level, a, new ArrayList<>());
        eo.onExplosion(level, new Explosion(level, null, null, null, 3.5, 64, 0.5, 4f, false, Explosion.BlockInteraction.DESTROY), new ArrayList<>());

        // EO config never read: the clustered power (3 + 4) is kept
        assertEquals(7f, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).power);
        eoConfig("craterSizeMultiplier = 1.5", 1_000_000_000_000L);
        assertEquals(10.5f, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).power);
        eoConfig("craterSizeMultiplier = 2", 1_000_000_000_000L); // same timestamp: not read again
        assertEquals(10.5f, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).power);
        eoConfig("craterSizeMultiplier = 2", 1_000_000_002_000L);
        assertEquals(14f, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).power);

        // a true epicentre recorded by the cluster mixin is used once
        Vec3 centre = new Vec3(2, 64, 0.5);
        ExplosionPowerAdapter.TRUE_EPICENTERS.put(pos, centre);
        assertEquals(centre, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).epicenter);
        assertEquals(pos, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).epicenter);

        // an unreadable EO config falls back to the base power and position
        eoConfig("craterSizeMultiplier = [", 1_000_000_004_000L);
        ExplosionPowerAdapter.TRUE_EPICENTERS.put(pos, centre);
        ExplosionPowerAdapter.ClusterResult failed = ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level);
        assertEquals(3f, failed.power);
        assertEquals(pos, failed.epicenter);
    }
}
