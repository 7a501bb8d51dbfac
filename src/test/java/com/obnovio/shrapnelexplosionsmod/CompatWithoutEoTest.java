package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.AffectedBlocksAdapter;
import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.ExplosionPowerAdapter;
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

/** Job 15 without explosionoverhaul (superbwarfare marked present): mixin gating, unchanged power, adapter errors told to players. */
class CompatWithoutEoTest {
    @BeforeAll
    static void launch() throws Exception {
        HostLauncher.launch(Files.createTempDirectory("shrapnel-sbw"), Dist.DEDICATED_SERVER, "superbwarfare");
    }

    @Test
    void gatingPowerAndAdapterErrorWithoutEo() throws Exception {
        assertEquals(Map.of("EOAffectedBlocksMixin", false, "EOClusterHandlerMixin", false, "EOSBWExplosionCompatibilityMixin", true,
                "SBWCancelCustomExplosionMixin", true, "SBWEntitiesExplosionMixin", true), CompatTest.mixinGating());
        ServerLevel level = new ServerLevel();
        Explosion e = new Explosion(level, null, null, null, 0.5, 64, 0.5, 3f, false, Explosion.BlockInteraction.DESTROY);
        ExplosionPowerAdapter.TRUE_EPICENTERS.put(e.getPosition(), new Vec3(9, 9, 9));
        ExplosionPowerAdapter.ClusterResult r = ExplosionPowerAdapter.getModifiedExplosionPower(e, 3f, level);
        assertEquals(3f, r.power);
        assertEquals(e.getPosition(), r.epicenter);

        // a failure inside the adapter is reported to the level's players
        ServerPlayer player = new ServerPlayer(level, "p");
        level.m_7967_(player);
        AffectedBlocksAdapter.triggerDebrisFromMixin(level, null, 3f, Set.of(new BlockPos(0, 63, 0)));
        assertEquals(1, player.messages().size());
        assertTrue(player.messages().get(0).getString().startsWith("[ShrapnelExplosionsAdapter explosionoverhaul] Error: "));
    }
}
