/*
 * Registers the mod's entity types, sound event, particle types and common config at construction.
 * It then reacts to every explosion detonation on the server side. For each one it spawns a ring
 * of shrapnel projectiles around the blast and passes the affected blocks to
 * SecondaryDebrisHandler. ShrapnelBlacklistHandler sets the shrapnel count and damage based on
 * what caused the explosion. A count of zero or less skips the shrapnel but not the debris step.
 * The debris step is skipped whenever the explosionoverhaul mod is loaded.
 */
package com.obnovio.shrapnelexplosionsmod;

import com.obnovio.shrapnelexplosionsmod.logic.SecondaryDebrisHandler;
import com.obnovio.shrapnelexplosionsmod.logic.ShrapnelBlacklistHandler;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("shrapnelexplosionsmod")
public class ShrapnelExplosionsMod {

    public static final String MODID = "shrapnelexplosionsmod";

    /**
     * A single Random shared by all explosions; it supplies the angle jitter, the vertical spread
     * and the speed of every shard.
     */
    private static final Random random = new Random();

    /**
     * Entries in these deferred registers only become real registrations once the register is
     * attached to the mod event bus in the constructor.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    public static final RegistryObject<EntityType<ShrapnelProjectile>> SHRAPNEL_PROJECTILE =
            ENTITY_TYPES.register("shrapnel", () -> EntityType.Builder.<ShrapnelProjectile>m_20704_(ShrapnelProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f)
                    .m_20712_("shrapnel"));

    public static final RegistryObject<EntityType<BlockDebrisProjectile>> BLOCK_DEBRIS =
            ENTITY_TYPES.register("block_debris", () -> EntityType.Builder.<BlockDebrisProjectile>m_20704_(BlockDebrisProjectile::new, MobCategory.MISC)
                    .m_20699_(0.3f, 0.3f)
                    .m_20717_(1)
                    .m_20712_("block_debris"));

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    public static final RegistryObject<SoundEvent> FLYING_WHISTLE = SOUND_EVENTS.register("flying_whistle",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "flying_whistle")));

    /**
     * Order matters here: the config is registered first, and the deferred registers are attached
     * to the mod bus before any of their entries are used. Only the last step registers this
     * instance on the Forge bus; without it, onExplosion never runs.
     */
    public ShrapnelExplosionsMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ShrapnelConfig.SPEC);

        // The config screen hook is only called when running on the client distribution.
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            com.obnovio.shrapnelexplosionsmod.ShrapnelConfigScreen.registerConfigScreen();
        }

        SOUND_EVENTS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);

        com.obnovio.shrapnelexplosionsmod.particles.ModParticles.PARTICLE_TYPES.register(modEventBus);

        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        // Neither shrapnel nor debris is produced when f_46443_ is set on the level.
        if (level.f_46443_) return;

        Vec3 explosionPos = event.getExplosion().getPosition();

        ShrapnelBlacklistHandler.ExplosionParams params = ShrapnelBlacklistHandler.getShrapnelParamsForExplosion(event.getExplosion().getExploder());

        // Shrapnel also requires a ServerLevel, but the debris step below runs either way.
        if (params.count > 0 && level instanceof ServerLevel) {
            // The full circle is split evenly among the shards; for example, a count of 8 gives a
            // step of pi/4, about 0.785 rad, so shard i aims near i times 45 degrees.
            double baseAngleStep = (Math.PI * 2) / params.count;

            for (int i = 0; i < params.count; i++) {
                // Each shard starts 0.5 above the explosion centre and is told the total count of
                // its batch.
                ShrapnelProjectile shrapnel = new ShrapnelProjectile(
                        level,
                        explosionPos.f_82479_, explosionPos.f_82480_ + 0.5, explosionPos.f_82481_,
                        (float) params.damage,
                        params.count
                );

                // The jitter is at most plus or minus 0.25 rad. With a count of 13 or more the
                // step drops below 0.5 rad, so the jittered directions of neighbouring shards can
                // cross.
                double angle = (i * baseAngleStep) + ((random.nextDouble() - 0.5) * 0.5);

                double dx = Math.cos(angle);
                double dz = Math.sin(angle);
                // The vertical part averages 0.1 with a spread of 0.15, so most shards fly
                // slightly upward, but some go downward.
                double dy = 0.1 + (random.nextGaussian() * 0.15);

                // Because the horizontal part has length 1, this is sqrt(1 + dy*dy); for example,
                // dy 0.1 gives about 1.005, and dividing by it makes the vector's length exactly
                // equal to speed.
                double length = Math.sqrt(dx * dx + dy * dy + dz * dz);

                // The speed is uniform in the range 2.5 to 5.5.
                double speed = 2.5 + (random.nextDouble() * 3.0);

                shrapnel.m_20334_((dx/length) * speed, (dy/length) * speed, (dz/length) * speed);

                level.m_7967_(shrapnel);
            }
        }
        boolean debug = false;
        if (debug) return;

        // With explosionoverhaul present, no debris comes from this event path.
        if (!ModList.get().isLoaded("explosionoverhaul")) {
            // Copying the list into a new HashSet means the handler works on its own set, and
            // duplicate positions collapse into one.
            Set<BlockPos> affectedSet = new HashSet<>(event.getAffectedBlocks());
            SecondaryDebrisHandler.processExplosion(level, event, affectedSet);
        }
    }

}
