package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.atsuishio.superbwarfare.tools.CustomExplosion;
import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.ExplosionPowerAdapter;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;
import com.vinlanx.explosionoverhaul.AsyncCraterManager;
import com.vinlanx.explosionoverhaul.ServerExplosionHandler;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;

/** Explosion Overhaul and Superb Warfare compat with explosionoverhaul and superbwarfare marked present: the host applies all five mixins. */
class CompatTest {
    static Path game;

    @BeforeAll
    static void launch() throws Exception {
        game = Files.createTempDirectory("shrapnel-compat");
        HostLauncher.launch(game, Dist.DEDICATED_SERVER, "explosionoverhaul", "superbwarfare");
    }

    /**
     * Superb Warfare's builder explodes a TNT entity at (0.5, 64, 0.5), radius 8 and damage 20, with a zombie and a
     * player 4 blocks away and stone 2.5 and 6.5 blocks above; gives the TNT, the zombie and the player.
     */
    static List<Entity> sbwBlast(ServerLevel level) {
        level.setBlock(new BlockPos(0, 66, 0), Blocks.STONE.m_49966_());
        level.setBlock(new BlockPos(0, 70, 0), Blocks.STONE.m_49966_());
        Entity tnt = FlightTest.add(level, new Entity(EntityType.TNT, level), 0.5, 64, 0.5, 0);
        List<Entity> out = List.of(tnt, FlightTest.add(level, new Monster(EntityType.ZOMBIE, level), 4.5, 64, 0.5, 0),
                FlightTest.add(level, new ServerPlayer(level, "p"), 0.5, 64, 4.5, 0));
        new CustomExplosion.Builder(tnt, 8f, 20f).explode();
        return out;
    }

    static ServerLevel stoneLevel() {
        ServerLevel level = new ServerLevel(7);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
        return level;
    }

    static void eoConfig(String text, long time) throws Exception {
        Path f = Files.createDirectories(game.resolve("config/explosionoverhaul")).resolve("explosionoverhaul-common.toml");
        Files.writeString(f, text);
        assertTrue(f.toFile().setLastModified(time));
    }

    @Test
    void craterJobTurnsBlocksIntoDebrisAtItsFirstBatch() {
        ServerLevel level = stoneLevel();
        Explosion e = new Explosion(level, null, null, null, 0.5, 64, 0.5, 3f, false, Explosion.BlockInteraction.DESTROY);
        e.m_46061_(); // Detonate: the mod throws shrapnel but makes no debris of its own with EO present
        assertTrue(FlightTest.count(level, ShrapnelProjectile.class) > 0);
        assertEquals(0, FlightTest.count(level, BlockDebrisProjectile.class));
        List<BlockPos> crater = List.copyOf(e.m_46081_());
        assertFalse(crater.isEmpty());

        new ServerExplosionHandler().onExplosion(level, e, e.m_46081_()); // EO takes the blocks into its crater job
        assertTrue(e.m_46081_().isEmpty());
        AsyncCraterManager.tick(); // first batch: EOAffectedBlocksMixin makes the debris while the blocks still stand
        assertTrue(FlightTest.count(level, BlockDebrisProjectile.class) > 0);
        assertTrue(crater.stream().allMatch(p -> level.m_8055_(p).m_60795_()));
    }

    @Test
    void powerAdapterBranches() throws Exception {
        ServerLevel level = new ServerLevel();
        Vec3 pos = new Vec3(0.5, 64, 0.5);
        ServerExplosionHandler eo = new ServerExplosionHandler();
        Explosion a = new Explosion(level, null, null, null, 0.5, 64, 0.5, 3f, false, Explosion.BlockInteraction.DESTROY);
        eo.onExplosion(level, a, new ArrayList<>());
        eo.onExplosion(level, new Explosion(level, null, null, null, 3.5, 64, 0.5, 4f, false, Explosion.BlockInteraction.DESTROY), new ArrayList<>());

        // EO config never read: the clustered power (3 + 4) is kept; EOClusterHandlerMixin gives the centre of the sources
        ExplosionPowerAdapter.ClusterResult first = ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level);
        assertEquals(7f, first.power);
        assertEquals(new Vec3(2, 64, 0.5), first.epicenter);
        eoConfig("craterSizeMultiplier = 1.5", 1_000_000_000_000L);
        assertEquals(10.5f, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).power);
        eoConfig("craterSizeMultiplier = 2", 1_000_000_000_000L); // same timestamp: not read again
        assertEquals(10.5f, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).power);
        eoConfig("craterSizeMultiplier = 2", 1_000_000_002_000L);
        assertEquals(14f, ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level).power);

        // an unreadable EO config falls back to the base power and position
        eoConfig("craterSizeMultiplier = [", 1_000_000_004_000L);
        ExplosionPowerAdapter.ClusterResult failed = ExplosionPowerAdapter.getModifiedExplosionPower(a, 3f, level);
        assertEquals(3f, failed.power);
        assertEquals(pos, failed.epicenter);
    }

    @Test
    void superbWarfareBlastBecomesAHalfRadiusVanillaOne() {
        ServerLevel level = new ServerLevel();
        List<Entity> blast = sbwBlast(level);
        Entity tnt = blast.get(0);
        // SBWEntitiesExplosionMixin: vanilla explosion of radius 4, then its own damage, (p² + p) / 2 × 20 with p = 0.5,
        // 1.2 times for the monster; SBWCancelCustomExplosionMixin cancels the flagged custom explosion's own damage
        assertTrue(tnt.getPersistentData().m_128471_("sbw_exploded"));
        assertEquals(11f, ((LivingEntity) blast.get(1)).getHealth(), 1e-4);
        assertEquals(12.5f, ((LivingEntity) blast.get(2)).getHealth(), 1e-4);
        assertTrue(level.m_8055_(new BlockPos(0, 66, 0)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(0, 70, 0)).m_60795_());

        new CustomExplosion.Builder(tnt, 8f, 20f).explode(); // a flagged source explodes no more
        assertEquals(12.5f, ((LivingEntity) blast.get(2)).getHealth(), 1e-4);
        // EOSBWExplosionCompatibilityMixin: EO leaves the blocks of a flagged source's explosion alone
        List<BlockPos> blocks = new ArrayList<>(List.of(new BlockPos(0, 70, 0)));
        new ServerExplosionHandler().onExplosion(level, new Explosion(level, tnt, null, null, 0.5, 64, 0.5, 4f, false, Explosion.BlockInteraction.DESTROY), blocks);
        assertEquals(1, blocks.size());
    }

    @Test
    void aBuilderWithoutDirectSourceExplodesOnce() throws Exception {
        ServerLevel level = new ServerLevel();
        Entity tnt = FlightTest.add(level, new Entity(EntityType.TNT, level), 0.5, 64, 0.5, 0);
        LivingEntity player = (LivingEntity) FlightTest.add(level, new ServerPlayer(level, "p"), 0.5, 64, 4.5, 0);
        CustomExplosion.Builder builder = new CustomExplosion.Builder(tnt, 8f, 20f);
        Field direct = CustomExplosion.Builder.class.getDeclaredField("directSource");
        direct.setAccessible(true);
        direct.set(builder, null);
        builder.explode(); // nothing to flag: the mixin's blast and damage stand alone, the custom explosion does not follow
        assertEquals(12.5f, player.getHealth(), 1e-4);
    }
}
