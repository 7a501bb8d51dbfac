/*
 * Ticks shrapnel and debris in dedicated-server levels and checks the rules they follow: flight
 * and lifetime, whether each block type breaks, lets the projectile through or stops it, ricochet
 * odds, throttled sounds and particles, the shrapnel and debris caps, water and resting lifetimes,
 * damage to entities and shields, and save/load. Before each test the static projectile queues are
 * cleared by unloading a throwaway server level, and the static set of sound locations is emptied,
 * so earlier tests cannot evict or silence anything. Helpers place entities with velocity along x
 * only, and config edits go through cfg so they are restored after each test.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;
import java.nio.file.Files;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;

/** Shrapnel and debris ticked in a level on a dedicated server, and the hit rules they follow. */
class FlightTest {
    /**
     * Records every config value changed by cfg so the after-each hook can restore its default.
     */
    static final List<ForgeConfigSpec.ConfigValue<?>> changed = new ArrayList<>();

    @BeforeAll
    static void launch() throws Exception { HostLauncher.launch(Files.createTempDirectory("flight"), Dist.DEDICATED_SERVER); }

    @BeforeEach
    void freshQueues() {
        // Unloading any server level empties the shared queues, which limit how many projectiles
        // are tracked across all levels.
        new ServerLevel().unload();
        // The set is static; left over, it would throttle hit sounds in the next test.
        ShrapnelProjectile.soundLocationsThisTick.clear();
    }

    @AfterEach
    void defaults() { changed.forEach(FlightTest::reset); changed.clear(); }

    static <T> void reset(ForgeConfigSpec.ConfigValue<T> v) { v.set(v.getDefault()); }

    static <T> void cfg(ForgeConfigSpec.ConfigValue<T> v, T value) { changed.add(v); v.set(value); }

    /** An empty level some ticks old (a fresh level's first 3 ticks are inside every projectile's sound cooldown). */
    static ServerLevel level() {
        ServerLevel l = new ServerLevel();
        for (int i = 0; i < 5; i++) l.tick();
        return l;
    }

    static void fill(Level l, Block b, int x0, int y0, int z0, int x1, int y1, int z1) {
        // Bounds are inclusive on every axis; a minimum above its maximum fills nothing.
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) l.setBlock(new BlockPos(x, y, z), b.m_49966_());
    }

    static <T extends Entity> T add(Level l, T e, double x, double y, double z, double vx) {
        // The position is set here, so the coordinates passed to the projectile constructors are
        // overwritten.
        e.m_6034_(x, y, z);
        e.m_20334_(vx, 0, 0);
        l.m_7967_(e);
        return e;
    }

    /**
     * Damage 6 and count 50, which sets the shrapnel cap high enough that single tests never evict
     * anything.
     */
    static ShrapnelProjectile shrapnel(Level l, double x, double y, double z, double vx) { return add(l, new ShrapnelProjectile(l, 0, 0, 0, 6, 50), x, y, z, vx); }

    /**
     * Every piece uses stone's state, but mass and damage are overridden so each test sets its
     * own.
     */
    static BlockDebrisProjectile debris(Level l, float mass, float damage, double x, double y, double z, double vx) {
        BlockDebrisProjectile d = new BlockDebrisProjectile(l, 0, 0, 0, Blocks.STONE.m_49966_());
        d.setMass(mass);
        d.setDamage(damage);
        return add(l, d, x, y, z, vx);
    }

    static ServerPlayer player(ServerLevel l, double x, double z) { return add(l, new ServerPlayer(l, "p"), x, 0, z, 0); }

    static long sent(ServerLevel l, ParticleType<?> t, ServerPlayer to) {
        // Matches by the exact particle type and recipient; passing null counts particles sent to
        // no particular player.
        return l.sentParticles.stream().filter(s -> s.options().m_6012_() == t && s.player() == to).count();
    }

    static long sounds(Level l, SoundEvent e) { return l.sounds.stream().filter(s -> s.sound() == e).count(); }

    static long count(Level l, Class<?> c) { return l.entities().stream().filter(c::isInstance).count(); }

    @Test
    void shrapnelFliesHitsAndExpires() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 100);
        cfg(ShrapnelConfig.ENABLE_SECONDARY_DEBRIS, false);
        ServerLevel l = level();
        fill(l, Blocks.STONE, -12, -1, -12, 12, -1, 12);
        fill(l, Blocks.f_50058_, 6, 0, -3, 6, 2, 3);
        ServerPlayer p = player(l, 0.5, 3.5);
        l.m_254877_(EntityType.TNT.create(l), null, null, 0.5, 0.5, 0.5, 2, false, Level.ExplosionInteraction.TNT);
        assertEquals(100, count(l, ShrapnelProjectile.class));
        // 101 ticks, one more than the 100-tick lifetime.
        for (int t = 0; t < 101; t++) l.tick();
        assertEquals(0, count(l, ShrapnelProjectile.class)); // nothing outlives 100 ticks
        // Health starts at 20, so 14 or less means at least one hit for 6 damage.
        assertTrue(p.getHealth() <= 14 && p.lastHurtBy.direct instanceof ShrapnelProjectile && "thrown".equals(p.lastHurtBy.type));
        int broken = 0;
        // Counts air among the 3 × 7 = 21 positions of the wall at x = 6.
        for (int y = 0; y <= 2; y++) for (int z = -3; z <= 3; z++) if (l.m_8055_(new BlockPos(6, y, z)).m_60795_()) broken++;
        assertTrue(broken > 0);
        assertTrue(sounds(l, ShrapnelExplosionsMod.FLYING_WHISTLE.get()) > 0);
        assertTrue(sent(l, ModParticles.BULLET_HOLE_STONE.get(), p) > 0);
    }

    /** One shrapnel flying +x (y 0.5) into the block at (2, 0, 0) for one tick: block kept/broken, shrapnel removed or its kept share of speed. */
    static String outcome(Block b, double x, double z, double speed) {
        ServerLevel l = level();
        BlockPos pos = new BlockPos(2, 0, 0);
        l.setBlock(pos, b.m_49966_());
        ShrapnelProjectile s = shrapnel(l, x, 0.5, z, speed);
        l.tick();
        // Dividing by 0.99 removes one tick's drag, so the number is the share of speed the block
        // left (0.60 means vx ended at 2 × 0.6 × 0.99 = 1.188).
        return (l.m_8055_(pos).m_60795_() ? "broken " : "kept ") + (s.m_213877_() ? "removed" : String.format(Locale.ROOT, "%.2f", s.m_20184_().f_82479_ / speed / 0.99));
    }

    @Test
    void blockRulesInOrder() {
        assertEquals("broken 0.60", outcome(Blocks.f_50058_, 0.5, 0.5, 2));
        // Starting at 1.5 with speed 0.9, it reaches the block within the tick, but too slowly to
        // break it.
        assertEquals("kept removed", outcome(Blocks.f_50058_, 1.5, 0.5, 0.9)); // too slow to break
        assertEquals("kept 0.85", outcome(Blocks.OAK_LEAVES, 0.5, 0.5, 2));
        assertEquals("kept 0.90", outcome(Blocks.GRASS, 0.5, 0.5, 2)); // no collision
        assertEquals("broken 0.65", outcome(Blocks.LADDER, 0.5, 0.9, 2)); // weak thin block
        assertEquals("kept 0.65", outcome(Blocks.OAK_FENCE, 0.5, 0.5, 2)); // thin wood
        assertEquals("kept removed", outcome(Blocks.DIRT, 0.5, 0.5, 2)); // no rule
        // The toggles stack, because cfg edits last until the end of the test.
        cfg(ShrapnelConfig.ALLOW_THIN_BLOCKS_DESTRUCTION, false);
        assertEquals("kept removed", outcome(Blocks.LADDER, 0.5, 0.9, 2));
        cfg(ShrapnelConfig.ALLOW_GLASS_DESTRUCTION, false);
        assertEquals("kept 0.75", outcome(Blocks.f_50058_, 0.5, 0.5, 2));
        cfg(ShrapnelConfig.ALLOW_PENETRATION, false);
        assertEquals("kept removed", outcome(Blocks.OAK_LEAVES, 0.5, 0.5, 2));
    }

    @Test
    void stoneAndMetalRicochetByChanceButDebrisBounces() {
        ServerLevel l = level();
        l.setBlock(new BlockPos(2, 0, 0), Blocks.STONE.m_49966_());
        int bounced = 0;
        // With each shrapnel removed or bounced within one tick, all 200 trials can share one
        // level.
        for (int i = 0; i < 200; i++) {
            ShrapnelProjectile s = shrapnel(l, 0.5, 0.5, 0.5, 2);
            l.tick();
            if (!s.m_213877_()) {
                bounced++;
                // 1.98 is the speed of 2 after one tick's 0.99 drag.
                assertEquals(-1.98 * 0.45, s.m_20184_().f_82479_, 1e-6); // mirrored, 45% kept
            }
        }
        // 35% of 200 is 70, and the bounds allow for random spread either side.
        assertTrue(bounced > 40 && bounced < 100, "35% chance: " + bounced);
        assertTrue(shrapnel(l, 1.5, 0.5, 0.5, 0.9) != null && tickRemoves(l)); // too slow to bounce
        BlockDebrisProjectile d = debris(l, 2.5f, 4, 0.5, 0.5, 0.5, 2);
        l.tick(); // debris never ricochets: it rebounds with 35% of its speed, then drag by mass
        assertFalse(d.m_213877_());
        // -2 × 0.35 = -0.7, and drag for mass 2.5 is 0.979 + 0.0025 = 0.9815, giving -0.68705.
        assertEquals(-0.7 * (0.979 + 2.5 / 1000), d.m_20184_().f_82479_, 1e-6);
        cfg(ShrapnelConfig.ALLOW_RICOCHET, false);
        // Five removals in a row show that no chance of bouncing remains.
        for (int i = 0; i < 5; i++) assertTrue(shrapnel(l, 0.5, 0.5, 0.5, 2) != null && tickRemoves(l));
        ServerLevel metal = level();
        ServerPlayer p = player(metal, 0.5, 10);
        metal.setBlock(new BlockPos(2, 0, 0), Blocks.IRON_BLOCK.m_49966_());
        shrapnel(metal, 0.5, 0.5, 0.5, 2);
        metal.tick(); // ring and sparks even with ricochet off
        assertEquals(1, sounds(metal, SoundEvents.f_11668_));
        // ParticleTypes.f_123756_ is sent as one batch of 5.
        assertTrue(metal.sentParticles.stream().anyMatch(s -> s.options() == net.minecraft.core.particles.ParticleTypes.f_123756_ && s.count() == 5));
        assertEquals(2, sent(metal, ModParticles.BULLET_HOLE_METAL.get(), p)); // by the rule, then by the impact
    }

    /** Ticks the level; true when the last added entity is gone. */
    static boolean tickRemoves(ServerLevel l) {
        // Takes the last entity before ticking, since the tick may remove it.
        Entity last = l.entities().get(l.entities().size() - 1);
        l.tick();
        return last.m_213877_();
    }

    @Test
    void impactsReachEveryPlayerWithThrottledSounds() {
        ServerLevel l = level();
        // A dirt wall at x = 2, two blocks high and seven wide.
        fill(l, Blocks.DIRT, 2, 0, -3, 2, 1, 3);
        ServerPlayer a = player(l, 0.5, 10), b = player(l, 0.5, 20);
        SoundEvent dirt = Blocks.DIRT.m_49966_().m_60827_().m_56775_();
        for (int round = 1; round <= 2; round++) {
            // Four shrapnel at z = -1.5, -0.5, 0.5 and 1.5 each strike a different block of the
            // wall.
            for (int i = 0; i < 4; i++) shrapnel(l, 0.5, 0.5, i - 1.5, 2);
            l.tick();
            assertEquals(2L * round, sounds(l, dirt)); // at most 2 hit sounds within 16 blocks per tick
        }
        // 2 rounds × 4 impacts = 8; players 10 and 20 blocks away each receive every impact
        // despite the sound limit.
        assertEquals(8, sent(l, ModParticles.BULLET_HOLE_DIRT.get(), a));
        assertEquals(8, sent(l, ModParticles.BULLET_HOLE_DIRT.get(), b));
        long smoke = sent(l, ModParticles.BULLET_HOLE_SMOKE.get(), null);
        // Smoke goes out with no specific recipient, 6 to 8 puffs for each of the 8 impacts.
        assertTrue(smoke >= 8 * 6 && smoke <= 8 * 8, "6 to 8 smoke puffs per impact: " + smoke);
    }

    @Test
    void shrapnelCapWaterLifetimeAndSave() {
        ServerLevel l = level();
        fill(l, Blocks.f_49990_, -2, -20, -2, 2, 0, 2);
        List<ShrapnelProjectile> s = new ArrayList<>();
        // Zero velocity keeps all three in the water block at the centre of the filled area.
        for (int i = 0; i < 3; i++) s.add(add(l, new ShrapnelProjectile(l, 0, 0, 0, 6, 1), 0.5, 0.5, 0.5, 0)); // count 1: at most 2
        l.tick();
        assertEquals(List.of(true, false, false), s.stream().map(Entity::m_213877_).toList());
        l.tick(); // in water since the last tick: drag and gravity, then 40% kept
        // -0.0495 − 0.05 = -0.0995, and × 0.4 = -0.0398.
        assertEquals((-0.05 * 0.99 - 0.05) * 0.4, s.get(1).m_20184_().f_82480_, 1e-9);
        // With the two earlier ticks this totals 100 ticks, and the shrapnel survives them; the
        // next tick removes it.
        for (int t = 2; t < 100; t++) l.tick();
        assertFalse(s.get(1).m_213877_());
        l.tick();
        assertTrue(s.get(1).m_213877_());
        // Saving still works after removal, and the cap of 2 is written as MaxActiveShrapnel and
        // read back.
        CompoundTag tag = s.get(1).saveWithoutId(new CompoundTag());
        Entity loaded = ShrapnelExplosionsMod.SHRAPNEL_PROJECTILE.get().create(l);
        loaded.load(tag);
        CompoundTag again = loaded.saveWithoutId(new CompoundTag());
        assertEquals(6f, again.m_128457_("ShrapnelDamage"));
        assertEquals(2, again.m_128451_("MaxActiveShrapnel"));
    }

    @Test
    void debrisFliesRestsAndExpires() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 0);
        cfg(ShrapnelConfig.DEBRIS_GROUND_LIFETIME, 20);
        ServerLevel l = level();
        fill(l, Blocks.STONE, -30, -1, -30, 30, -1, 30);
        fill(l, Blocks.OAK_PLANKS, -1, 0, -1, 1, 1, 1);
        ServerPlayer p = player(l, 0.5, 20.5);
        l.m_254877_(EntityType.TNT.create(l), null, null, 0.5, 0.5, 0.5, 3, false, Level.ExplosionInteraction.TNT);
        // A 3 × 3 × 2 plank cube plus the floor yields many pieces from a radius-3 blast.
        assertTrue(count(l, BlockDebrisProjectile.class) > 50);
        boolean rested = false;
        for (int t = 0; t < 310; t++) {
            l.tick();
            // Any piece with positive ground time shows that debris came to rest at some point.
            rested |= l.entities().stream().anyMatch(e -> e instanceof BlockDebrisProjectile d && d.getGroundTime() > 0);
        }
        assertTrue(rested);
        assertEquals(0, count(l, BlockDebrisProjectile.class));
        assertTrue(sent(l, ModParticles.DEBRIS_SMOKE.get(), p) > 0);
    }

    @Test
    void debrisCapsAndLifetimes() {
        cfg(ShrapnelConfig.MAX_FLYING_DEBRIS, 3);
        cfg(ShrapnelConfig.MAX_STATIC_DEBRIS, 2);
        cfg(ShrapnelConfig.DEBRIS_GROUND_LIFETIME, 5);
        ServerLevel l = level();
        fill(l, Blocks.STONE, -5, -1, -5, 5, -1, 5);
        List<BlockDebrisProjectile> fly = new ArrayList<>(), rest = new ArrayList<>();
        // Five pieces hang at y = 20 with the flying cap at 3, so the two oldest are evicted.
        for (int i = 0; i < 5; i++) fly.add(debris(l, 2.5f, 4, 0.5, 20, 0.5, 0));
        // Four pieces sit on the floor at z = 3.5 with the resting cap at 2, so again the two
        // oldest go.
        for (int i = 0; i < 4; i++) rest.add(debris(l, 2.5f, 4, i - 1.5, 0, 3.5, 0));
        l.tick();
        assertEquals(List.of(true, true, false, false, false), fly.stream().map(Entity::m_213877_).toList());
        assertEquals(List.of(true, true, false, false), rest.stream().map(Entity::m_213877_).toList());
        for (int t = 1; t < 4; t++) l.tick();
        assertFalse(rest.get(3).m_213877_());
        l.tick(); // fifth still tick
        assertTrue(rest.get(3).m_213877_());
        // A water column at x = 9 running from y = -60 to 0.
        fill(l, Blocks.f_49990_, 9, -60, 0, 9, 0, 0);
        // The light piece sinks through the water, so the ground lifetime never starts; only the
        // 300-tick limit removes it.
        BlockDebrisProjectile sinking = debris(l, 0.5f, 0, 9.5, 0, 0.5, 0);
        for (int t = 0; t < 300; t++) l.tick();
        assertFalse(sinking.m_213877_());
        l.tick(); // past 300 ticks in all
        assertTrue(sinking.m_213877_());
    }

    @Test
    void hitsHurtByMassSpeedAndShield() {
        ServerLevel l = level();
        Monster z = add(l, EntityType.ZOMBIE.create(l), 2.5, 0, 0.5, 0);
        BlockDebrisProjectile d = debris(l, 1, 1.5f, 0.5, 1, 0.5, 2);
        l.tick(); // speed 2 x mass 1 / 2 + damage 1.5 x 2 / 1.5
        // 2 × 1 / 2 + 1.5 × 2 / 1.5 = 1 + 2 = 3, so health falls from 20 to 17.
        assertEquals(17, z.getHealth(), 1e-5);
        assertTrue(d.m_213877_());
        z.blocking = true;
        d = debris(l, 1, 1.5f, 0.5, 1, 0.5, 2);
        l.tick(); // shield: it takes the (doubled) hit, and the debris rebounds
        assertEquals(17, z.getHealth(), 1e-5);
        assertFalse(d.m_213877_());
        // The rebound is close to -1, within 0.1.
        assertEquals(-1, d.m_20184_().f_82479_, 0.1 + 1e-9);
        ShrapnelProjectile spent = shrapnel(l, 0.5, 1, 0.5, 2);
        l.tick(); // shrapnel on a shield: the block sound, and it is spent
        assertTrue(spent.m_213877_());
        // The count includes both shield hits: one from the debris and one from this shrapnel.
        assertEquals(2, sounds(l, SoundEvents.f_12346_));
        ServerPlayer spectator = player(l, 2.5, 5.5);
        spectator.spectator = true;
        ShrapnelProjectile s = shrapnel(l, 0.5, 1, 5.5, 2);
        l.tick();
        assertEquals(20, spectator.getHealth());
        // The spectator is neither hurt nor stops the shrapnel.
        assertFalse(s.m_213877_());
        Entity saved = ShrapnelExplosionsMod.BLOCK_DEBRIS.get().create(l);
        // An empty tag is enough to make the piece count as read from saved data.
        saved.load(new CompoundTag());
        l.m_7967_(saved);
        l.tick(); // debris read from saved data is dropped on its first tick
        assertTrue(saved.m_213877_());
    }
}
