package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.AffectedBlocksAdapter;
import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.ExplosionPowerAdapter;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import java.nio.file.Files;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;

/** Job 15 without explosionoverhaul (superbwarfare marked present): the mod's own debris and unchanged power. */
class CompatWithoutEoTest {
    @BeforeAll
    static void launch() throws Exception {
        HostLauncher.launch(Files.createTempDirectory("shrapnel-sbw"), Dist.DEDICATED_SERVER, "superbwarfare");
    }

    @Test
    void debrisFromDetonateAndAdapterPowerUnchanged() throws Exception {
        assertEquals(Map.of("EOAffectedBlocksMixin", false, "EOClusterHandlerMixin", false, "EOSBWExplosionCompatibilityMixin", true,
                "SBWCancelCustomExplosionMixin", true, "SBWEntitiesExplosionMixin", true), CompatTest.mixinGating());
        ServerLevel level = CompatTest.stoneLevel();
        Explosion e = level.m_254877_(null, null, null, 0.5, 64, 0.5, 3f, false, net.minecraft.world.level.Level.ExplosionInteraction.BLOCK);
        assertTrue(CompatTest.count(level, BlockDebrisProjectile.class) > 0);

        ExplosionPowerAdapter.TRUE_EPICENTERS.put(e.getPosition(), new Vec3(9, 9, 9));
        ExplosionPowerAdapter.ClusterResult r = ExplosionPowerAdapter.getModifiedExplosionPower(e, 3f, level);
        assertEquals(3f, r.power);
        assertEquals(e.getPosition(), r.epicenter);

        // the adapter still turns a block set into debris
        ServerLevel other = CompatTest.stoneLevel();
        AffectedBlocksAdapter.triggerDebrisFromMixin(other, new Vec3(0.5, 64, 0.5), 3f, Set.of(new BlockPos(0, 63, 0), new BlockPos(1, 63, 0)));
        assertTrue(CompatTest.count(other, BlockDebrisProjectile.class) > 0);

        // a failure inside the adapter is reported to the level's players
        ServerPlayer player = new ServerPlayer(other, "p");
        other.m_7967_(player);
        AffectedBlocksAdapter.triggerDebrisFromMixin(other, null, 3f, Set.of(new BlockPos(0, 63, 0)));
        assertEquals(1, player.messages().size());
        assertTrue(player.messages().get(0).getString().startsWith("[ShrapnelExplosionsAdapter explosionoverhaul] Error: "));
    }
}
