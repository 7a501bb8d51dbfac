/*
 * Sets off explosions in dedicated-server levels and checks what the mod spawns in response:
 * shrapnel bursts, per-exploder overrides, block debris by material, the debris cap, speed gained
 * from walls and barrels, rebound of enclosed blocks, queue clearing on unload, and debug chat.
 * The level is launched once per class. Helpers build a level from position/block pairs, set off
 * an explosion of a given radius at (0.5, 0.5, 0.5) through boom, and group the debris that
 * results by block. Every config edit must go through cfg, which records the value in changed so
 * the after-each hook can restore it to its default.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.obnovio.shrapnelexplosionsmod.configs.DebrisConfig;
import com.obnovio.shrapnelexplosionsmod.logic.BlocksDebrisInteraction;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;
import com.obnovio.shrapnelexplosionsmod.utils.InGameChat;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.HostLauncher;
import org.junit.jupiter.api.*;

/** Explosions on a dedicated server: the level explodes (TNT at 0.5, 0.5, 0.5) and the loaded mod answers. */
class ExplosionTest {
    /**
     * Static and shared by all tests; a value set twice is listed twice and reset twice, which
     * does no harm.
     */
    static final List<ForgeConfigSpec.ConfigValue<?>> changed = new ArrayList<>();

    /**
     * Runs once before any test, so the mod is loaded a single time for the class with the
     * dedicated-server dist.
     */
    @BeforeAll
    static void launch() throws Exception { HostLauncher.launch(Files.createTempDirectory("world"), Dist.DEDICATED_SERVER); }

    /**
     * Reverts each edited config value after every test so no setting carries into the next one;
     * edits made earlier in the same test stay in force.
     */
    @AfterEach
    void defaults() { changed.forEach(ExplosionTest::reset); changed.clear(); }

    /**
     * The type parameter captures the wildcard so that set(getDefault()) type-checks on a
     * ConfigValue<?>.
     */
    static <T> void reset(ForgeConfigSpec.ConfigValue<T> v) { v.set(v.getDefault()); }

    /**
     * Records the value before setting it, so the value is restored even if the test then fails.
     */
    static <T> void cfg(ForgeConfigSpec.ConfigValue<T> v, T value) { changed.add(v); v.set(value); }

    static BlockPos p(int x, int y, int z) { return new BlockPos(x, y, z); }

    /** A level holding the given (position, block) pairs. */
    static ServerLevel level(Object... blocks) {
        ServerLevel l = new ServerLevel();
        // Reads the arguments in pairs: an odd count throws on blocks[i + 1], and a swapped pair
        // fails its cast.
        for (int i = 0; i < blocks.length; i += 2) l.setBlock((BlockPos) blocks[i], ((Block) blocks[i + 1]).m_49966_());
        return l;
    }

    /**
     * Filters the level's entities by class and casts them; toList returns an unmodifiable list.
     */
    static <T> List<T> all(Level l, Class<T> c) { return l.entities().stream().filter(c::isInstance).map(c::cast).toList(); }

    static void boom(Level l, EntityType<?> exploder, float radius) {
        // A null exploder passes no entity; otherwise a fresh entity of that type is made in this
        // level. The centre is fixed and the fire flag is false.
        l.m_254877_(exploder == null ? null : exploder.create(l), null, null, 0.5, 0.5, 0.5, radius, false, Level.ExplosionInteraction.TNT);
    }

    static Map<Block, List<BlockDebrisProjectile>> debris(Level l) {
        // A block with no debris gets no key, so get on the map returns null for it.
        return all(l, BlockDebrisProjectile.class).stream().collect(Collectors.groupingBy(d -> d.getBlockState().m_60734_()));
    }

    static Map<Block, Integer> counts(Level l) {
        Map<Block, Integer> m = new HashMap<>();
        debris(l).forEach((b, d) -> m.put(b, d.size()));
        return m;
    }

    /**
     * Reads only the first piece of the group, so it assumes every piece from one block shares a
     * speed; an empty list throws.
     */
    static double speed(List<BlockDebrisProjectile> d) { return d.get(0).m_20184_().m_82553_(); }

    @Test
    void shrapnelBurstFollowsCountAndSide() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 8);
        ServerLevel l = level();
        boom(l, EntityType.TNT, 4);
        List<ShrapnelProjectile> s = all(l, ShrapnelProjectile.class);
        assertEquals(8, s.size());
        Set<Long> sectors = new HashSet<>();
        for (ShrapnelProjectile f : s) {
            // Each piece starts exactly 0.5 above the blast centre.
            assertEquals(0, f.m_20182_().m_82554_(new Vec3(0.5, 1, 0.5)), 1e-9);
            Vec3 v = f.m_20184_();
            assertTrue(v.m_82553_() >= 2.5 && v.m_82553_() < 5.5, v::toString);
            // atan2 gives an angle in the range -π to π; dividing by 45° and rounding gives -4 to
            // 4, and & 7 folds that into 0 to 7 (for example, -π/2 gives -2, which becomes 6).
            // Eight distinct sectors therefore mean eight distinct directions.
            sectors.add(Math.round(Math.atan2(v.f_82481_, v.f_82479_) / (Math.PI / 4)) & 7); // one per 45° around the blast
            CompoundTag t = f.saveWithoutId(new CompoundTag());
            assertEquals(6f, t.m_128457_("ShrapnelDamage"));
            // 16 is twice the configured count of 8.
            assertEquals(16, t.m_128451_("MaxActiveShrapnel"));
        }
        assertEquals(8, sectors.size());
        // true builds a client-side level, where the explosion must spawn nothing.
        Level client = new Level(true) {};
        boom(client, EntityType.TNT, 4);
        assertTrue(client.entities().isEmpty());
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 0);
        ServerLevel none = level();
        boom(none, EntityType.TNT, 4);
        assertTrue(none.entities().isEmpty());
    }

    /** Count and damage (x10) of the shrapnel an explosion by this exploder throws. */
    static List<Integer> burst(EntityType<?> exploder) {
        ServerLevel l = level();
        boom(l, exploder, 2);
        List<ShrapnelProjectile> s = all(l, ShrapnelProjectile.class);
        // Damage is scaled by 10 and rounded so a float such as 2.5 compares as the integer 25; an
        // empty burst reports damage 0.
        return List.of(s.size(), s.isEmpty() ? 0 : Math.round(s.get(0).saveWithoutId(new CompoundTag()).m_128457_("ShrapnelDamage") * 10));
    }

    @Test
    void overridesApplyByExploderId() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 5);
        // Entries take the form id,count,damage; " 3 " parses to 3, so spaces around the numbers
        // are tolerated.
        cfg(ShrapnelConfig.CUSTOM_EXPLOSIVES, List.of("minecraft:tnt,7,2.5", "minecraft:creeper,x,1", "minecraft:creeper, 3 ,1.5",
                "minecraft:zombie,4", "minecraft:zombie,0,1"));
        assertEquals(List.of(7, 25), burst(EntityType.TNT));
        assertEquals(List.of(3, 15), burst(EntityType.CREEPER)); // bad number: a later entry for the id wins
        assertEquals(List.of(0, 0), burst(EntityType.ZOMBIE)); // two-part entry skipped; count 0 throws none
        // The defaults are the count of 5 set above and a damage of 6.0, which becomes 60.
        assertEquals(List.of(5, 60), burst(EntityType.ITEM)); // no entry: defaults
        assertEquals(List.of(5, 60), burst(null)); // no exploder: defaults
    }

    @Test
    void caughtBlocksBecomeDebrisByMaterial() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 0);
        // Blocks sit 2 away on four sides and 2 above, with grass diagonally near the centre and
        // bedrock directly below it.
        ServerLevel l = level(p(2, 0, 0), Blocks.STONE, p(-2, 0, 0), Blocks.f_50058_, p(0, 0, 2), Blocks.DIRT, p(0, 0, -2), Blocks.IRON_BLOCK,
                p(0, 2, 0), Blocks.WHITE_WOOL, p(1, 0, 1), Blocks.GRASS, p(0, -1, 0), Blocks.BEDROCK);
        boom(l, EntityType.TNT, 4);
        // Wool, grass and bedrock produce no keys, so the map holds only these four blocks.
        assertEquals(Map.of(Blocks.STONE, 6, Blocks.f_50058_, 7, Blocks.DIRT, 3, Blocks.IRON_BLOCK, 5), counts(l));
        Map<Block, List<BlockDebrisProjectile>> d = debris(l);
        // power 4 x (1 + 0.06 per wall: the bedrock below) / (distance 2 + 1), times 2.5 / max(1.7, mass)
        double e = 4 * 1.06 / 3;
        // e = 4.24 / 3 ≈ 1.4133; stone's mass of 2.5 makes 2.5 / max(1.7, 2.5) = 1.
        assertEquals(e, speed(d.get(Blocks.STONE)), 1e-5);
        // This material's mass is below 1.7, so the clamp applies: e × 2.5 / 1.7 ≈ 2.078.
        assertEquals(e * 2.5 / 1.7, speed(d.get(Blocks.f_50058_)), 1e-5);
        // Iron's mass of 3 exceeds the clamp: e × 2.5 / 3 ≈ 1.178.
        assertEquals(e * 2.5 / 3, speed(d.get(Blocks.IRON_BLOCK)), 1e-5);
        assertEquals(2.5f, d.get(Blocks.STONE).get(0).getMass());
        for (BlockDebrisProjectile x : d.get(Blocks.STONE)) assertTrue(x.m_20182_().m_82554_(new Vec3(2.5, 0.5, 0.5)) < 0.2501); // 0.05 apart on its path
        // ARCADE divides by the square root of (distance + 1): 4.24 / √3 ≈ 2.448.
        cfg(ShrapnelConfig.ENERGY_FALLOFF_MODE, ShrapnelConfig.EnergyFalloffMode.ARCADE);
        l = level(p(2, 0, 0), Blocks.STONE, p(0, -1, 0), Blocks.BEDROCK);
        boom(l, EntityType.TNT, 4);
        assertEquals(4 * 1.06 / Math.sqrt(3), speed(debris(l).get(Blocks.STONE)), 1e-5);
        cfg(ShrapnelConfig.ENABLE_SECONDARY_DEBRIS, false);
        l = level(p(2, 0, 0), Blocks.STONE);
        boom(l, EntityType.TNT, 4);
        // The shrapnel count is still 0 from the start of this test, so with secondary debris off
        // the level stays empty.
        assertTrue(l.entities().isEmpty());
    }

    @Test
    void debrisMaterialIsTheFirstMatchingRule() {
        List<ShrapnelConfig.MaterialConfig> mats = List.of(ShrapnelConfig.METAL, ShrapnelConfig.ICE, ShrapnelConfig.GLASS, ShrapnelConfig.STONE,
                ShrapnelConfig.TERRACOTTA, ShrapnelConfig.WOOD, ShrapnelConfig.DIRT, ShrapnelConfig.GRAVEL, ShrapnelConfig.SEA, ShrapnelConfig.SOFT,
                ShrapnelConfig.DEFAULT);
        Map<Block, ShrapnelConfig.MaterialConfig> want = new LinkedHashMap<>();
        want.put(Blocks.IRON_BLOCK, ShrapnelConfig.METAL);
        want.put(Blocks.ANVIL, ShrapnelConfig.METAL);
        want.put(Blocks.ICE, ShrapnelConfig.ICE); // glass sound, but the ice rule comes first
        want.put(Blocks.f_50185_, ShrapnelConfig.GLASS);
        want.put(Blocks.NETHERRACK, ShrapnelConfig.STONE);
        want.put(Blocks.TERRACOTTA, ShrapnelConfig.STONE); // stone sound before the terracotta tag
        want.put(Blocks.OAK_LOG, ShrapnelConfig.WOOD);
        want.put(Blocks.SAND, ShrapnelConfig.DIRT);
        want.put(Blocks.GRAVEL, ShrapnelConfig.GRAVEL);
        want.put(Blocks.TUBE_CORAL_BLOCK, ShrapnelConfig.SEA);
        want.put(Blocks.f_50335_, ShrapnelConfig.SOFT);
        want.put(Blocks.TNT, ShrapnelConfig.DEFAULT);
        want.put(Blocks.GRASS, null); // no collision: no debris
        want.forEach((b, m) -> {
            DebrisConfig c = BlocksDebrisInteraction.getConfig(b.m_49966_());
            // A material is identified by matching its mass, damage and count against c; findFirst
            // returns the earliest match in mats, and orElseThrow fails if nothing matches. A null
            // c is expected only for the grass case.
            assertEquals(m, c == null ? null : mats.stream().filter(x -> x.mass.get().floatValue() == c.getMass()
                    && x.damage.get().floatValue() == c.getDamage() && x.count.get() == c.getCount()).findFirst().orElseThrow(), b::toString);
        });
    }

    @Test
    void debrisCapSkipsBuriedBlocksOnlyPastIt() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 0);
        for (int cap : new int[] {5, 100}) {
            cfg(ShrapnelConfig.MAX_DEBRIS_BLOCKS, cap);
            ServerLevel l = level();
            // A full 3×3×3 cube of stone with iron at the centre block, which holds the blast
            // point itself.
            for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++)
                l.setBlock(p(x, y, z), (x == 0 && y == 0 && z == 0 ? Blocks.IRON_BLOCK : Blocks.STONE).m_49966_());
            boom(l, EntityType.TNT, 4);
            // 27 blocks over a cap of 5: shuffled, the buried iron skipped; under the cap every block counts
            assertEquals(cap == 5 ? Map.of(Blocks.STONE, 30) : Map.of(Blocks.STONE, 156, Blocks.IRON_BLOCK, 5), counts(l));
        }
    }

    @Test
    void wallsAndBarrelRaiseDebrisSpeed() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 0);
        double[] speeds = new double[2];
        for (int barrel = 0; barrel < 2; barrel++) {
            // Bedrock closes five faces around the centre block; the stone on +z is the only open
            // side.
            ServerLevel l = level(p(1, 0, 0), Blocks.BEDROCK, p(-1, 0, 0), Blocks.BEDROCK, p(0, 1, 0), Blocks.BEDROCK, p(0, -1, 0), Blocks.BEDROCK,
                    p(0, 0, -1), Blocks.BEDROCK, p(0, 0, 1), Blocks.STONE);
            // For barrel 0 the loop body never runs; for barrel 1 it rings z = 1 to 3 with bedrock
            // on four sides, including around the stone itself.
            for (int z = 1; z <= 3 * barrel; z++)
                for (Direction side : List.of(Direction.DOWN, Direction.UP, Direction.WEST, Direction.EAST)) l.setBlock(p(0, 0, z).m_121945_(side), Blocks.BEDROCK.m_49966_());
            boom(l, EntityType.TNT, 1);
            speeds[barrel] = speed(debris(l).get(Blocks.STONE));
        }
        // five walls: x1.3; a barrel 3 long adds 3 x 0.4; energy = power / (distance 1 + 1)
        assertEquals(1.3 / 2, speeds[0], 1e-5);
        // (1.3 + 3 × 0.4) / 2 = 2.5 / 2 = 1.25; stone's mass of 2.5 leaves the mass factor at 1.
        assertEquals(2.5 / 2, speeds[1], 1e-5);
    }

    @Test
    void enclosedBlockBouncesBackTowardTheBlast() {
        cfg(ShrapnelConfig.SHRAPNEL_COUNT, 0);
        // Bedrock surrounds the stone on every side except the one facing the blast.
        ServerLevel l = level(p(2, 0, 0), Blocks.STONE, p(3, 0, 0), Blocks.BEDROCK, p(2, 1, 0), Blocks.BEDROCK, p(2, -1, 0), Blocks.BEDROCK,
                p(2, 0, 1), Blocks.BEDROCK, p(2, 0, -1), Blocks.BEDROCK);
        boom(l, EntityType.TNT, 4);
        List<BlockDebrisProjectile> d = all(l, BlockDebrisProjectile.class);
        assertEquals(6, d.size());
        // 70% of the way back to the centre and 0.5 higher, flying back
        assertTrue(d.stream().anyMatch(x -> x.m_20182_().m_82554_(new Vec3(1.1, 1, 0.5)) < 1e-9));
        d.forEach(x -> assertTrue(x.m_20184_().f_82479_ < 0));
    }

    @Test
    void serverUnloadClearsTheQueues() {
        cfg(ShrapnelConfig.MAX_FLYING_DEBRIS, 2);
        ServerLevel l = level();
        Level client = new Level(true) {};
        List<net.minecraft.world.entity.Entity> s = new ArrayList<>(), d = new ArrayList<>();
        Runnable add = () -> {
            // Each run adds one shrapnel and one debris piece, both kept out of each other's way
            // high above the floor.
            s.add(new ShrapnelProjectile(l, 0.5, 100, 0.5, 6, 1)); // count 1: at most 2 tracked
            d.add(new BlockDebrisProjectile(l, 3.5, 100, 0.5, Blocks.STONE.m_49966_())); // at most 2 flying
            l.m_7967_(s.get(s.size() - 1));
            l.m_7967_(d.get(d.size() - 1));
        };
        add.run();
        add.run();
        // Two of each is still within the caps, so nothing is evicted yet.
        l.tick();
        client.unload(); // a client level keeps them
        add.run();
        l.tick();
        // The third run pushes each queue over 2, so the oldest entry of each is removed.
        assertTrue(s.get(0).m_213877_() && d.get(0).m_213877_());
        l.unload();
        add.run();
        l.tick(); // the cleared queues hold only the newest: nobody evicted
        // subList(1, 4) covers entries 1 to 3; entries 1 and 2 survive because the unload dropped
        // them from the queues.
        assertEquals(List.of(false, false, false), s.subList(1, 4).stream().map(e -> e.m_213877_()).toList());
        assertEquals(List.of(false, false, false), d.subList(1, 4).stream().map(e -> e.m_213877_()).toList());
    }

    @Test
    void chatReachesEveryPlayer() {
        ServerLevel l = level();
        List<ServerPlayer> players = List.of(new ServerPlayer(l, "a"), new ServerPlayer(l, "b"));
        players.forEach(l::m_7967_);
        InGameChat.print(l, "hello");
        // Each player receives exactly one message, with the text prefixed by "[DEBUG] ".
        for (ServerPlayer p : players) assertEquals(List.of("[DEBUG] hello"), p.messages().stream().map(Component::getString).toList());
    }
}
