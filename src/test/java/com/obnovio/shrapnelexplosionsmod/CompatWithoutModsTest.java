/*
 * Launches a dedicated server with neither compat mod id present and checks that each piece of
 * compat stays out of the way. Superb Warfare's custom explosion does its own damage, Explosion
 * Overhaul's crater job adds no debris, and the power adapter returns the base power and position.
 * It borrows the blast and level setups from CompatTest and the entity helpers from FlightTest.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.AffectedBlocksAdapter;
import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.ExplosionPowerAdapter;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.vinlanx.explosionoverhaul.AsyncCraterManager;
import com.vinlanx.explosionoverhaul.ServerExplosionHandler;
import java.nio.file.Files;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;

/** Explosion Overhaul and Superb Warfare compat with neither explosionoverhaul nor superbwarfare present: MixinPlugin leaves their mixins out. */
class CompatWithoutModsTest {
    @BeforeAll
    static void launch() throws Exception {
        // No mod ids follow the directory, unlike CompatTest's launch.
        HostLauncher.launch(Files.createTempDirectory("shrapnel-nomods"), Dist.DEDICATED_SERVER);
    }

    @Test
    void customExplosionRunsAsItsOwn() {
        ServerLevel level = new ServerLevel();
        List<Entity> blast = CompatTest.sbwBlast(level);
        // CustomExplosion's own damage, falling off linearly: (1 - 4 / 8) × 20 for both; no flag
        assertFalse(blast.get(0).getPersistentData().m_128471_("sbw_exploded"));
        // Both take the same damage, because linear falloff has no monster factor, unlike the 1.2
        // times in CompatTest.
        assertEquals(10f, ((LivingEntity) blast.get(1)).getHealth(), 1e-4);
        assertEquals(10f, ((LivingEntity) blast.get(2)).getHealth(), 1e-4);
    }

    @Test
    void explosionOverhaulPartsLeftOut() {
        ServerLevel level = CompatTest.stoneLevel();
        Explosion e = new Explosion(level, null, null, null, 0.5, 64, 0.5, 3f, false, Explosion.BlockInteraction.DESTROY);
        e.m_46061_(); // the mod makes its own debris
        // The count is taken after the mod's own debris, to compare with it once the crater job
        // has run.
        long debris = FlightTest.count(level, BlockDebrisProjectile.class);
        new ServerExplosionHandler().onExplosion(level, e, e.m_46081_());
        AsyncCraterManager.tick(); // no EOAffectedBlocksMixin: the crater job adds none
        assertEquals(debris, FlightTest.count(level, BlockDebrisProjectile.class));

        // A planted epicentre for this explosion must be ignored: the result keeps power 3 and the
        // explosion's own position.
        ExplosionPowerAdapter.TRUE_EPICENTERS.put(e.getPosition(), new Vec3(9, 9, 9));
        ExplosionPowerAdapter.ClusterResult r = ExplosionPowerAdapter.getModifiedExplosionPower(e, 3f, level);
        assertEquals(3f, r.power);
        assertEquals(e.getPosition(), r.epicenter);

        // a failure inside the adapter is reported to the level's players
        ServerPlayer player = FlightTest.player(level, 0.5, 0.5);
        // The null second argument makes the adapter fail inside.
        AffectedBlocksAdapter.triggerDebrisFromMixin(level, null, 3f, Set.of(new BlockPos(0, 63, 0)));
        // Exactly one message reaches the player standing in the level.
        assertEquals(1, player.messages().size());
        assertTrue(player.messages().get(0).getString().startsWith("[ShrapnelExplosionsAdapter explosionoverhaul] Error: "));
    }
}
