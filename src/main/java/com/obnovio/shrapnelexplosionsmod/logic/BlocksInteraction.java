/*
 * Decides what happens when a projectile hits a block, then carries out that outcome. A static
 * block fills RULES with HitContext predicates mapped to InteractionConfig values. handleHit takes
 * the first matching rule and calls m_60669_ on the state through triggerBlockAction. It then
 * branches on the config type to break the block, pass through it or ricochet, using the sound,
 * particle, slowdown and reflection helpers. Two kinds of state outlive a single hit: the
 * SOUND_COOLDOWN_CACHE slots shared by all projectiles, and the persistent data that
 * triggerBlockAction writes on each projectile.
 */
package com.obnovio.shrapnelexplosionsmod.logic;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.configs.InteractionConfig;
import com.obnovio.shrapnelexplosionsmod.enums.InteractionType;
import com.obnovio.shrapnelexplosionsmod.particles.BulletHole.BulletHoleHandler;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlocksInteraction {

    /**
     * Ordered like DEBRIS_RULES: the first matching predicate wins. A state that matches none gets
     * a null config, which handleHit treats the same as STOP.
     */
    private static final Map<HitContext, InteractionConfig> RULES = new LinkedHashMap<>();
    /**
     * Stores one last-sound time per slot. Because 1024 is a power of two, id & 1023 maps every
     * int id, negative ones included, to 0..1023.
     */
    private static final long[] SOUND_COOLDOWN_CACHE = new long[1024];

    static{

        // Glass is breakable only while ALLOW_GLASS_DESTRUCTION is on. When it is off, the next
        // rule catches the same states and makes them passable.
        register((state, level, pos) -> ShrapnelConfig.ALLOW_GLASS_DESTRUCTION.get() &&
                        isGlass(state, level, pos),
                InteractionConfig.breakable(0.6f));

        register((state, level, pos) ->
                        isGlass(state, level, pos),
                InteractionConfig.passable(0.75f));

        register((state, level, pos) ->
                        state.m_204336_(BlockTags.f_13035_),
                InteractionConfig.passable(0.85f).noDecal()
                        .withSound(SoundEvents.f_11988_, 0.5f, 2f));

        // States with an empty collision shape, or in the listed tag or blocks (the same set as
        // isPassableTarget), let projectiles through with 0.9 retained and no decal.
        register((state, level, pos) ->
                        state.m_60812_(level, pos).m_83281_() ||
                                state.m_204336_(BlockTags.f_278411_) ||
                                state.m_60713_(Blocks.f_50575_) ||
                                state.m_60713_(Blocks.f_50576_) ||
                                state.m_60713_(Blocks.f_50037_) ||
                                state.m_60713_(Blocks.f_50038_),
                InteractionConfig.passable(0.9f).noDecal());

        // Repeats BlocksDebrisInteraction.isThin without the bounding-box test, so only a
        // destroySpeed in (0, 1.6] makes a block breakable here. When
        // ALLOW_THIN_BLOCKS_DESTRUCTION is off, the rule declines and matching moves on to the
        // next rule.
        register((state, level, pos) -> {
                    if (!ShrapnelConfig.ALLOW_THIN_BLOCKS_DESTRUCTION.get()) return false;

                    if (state.m_60838_(level, pos))
                        return false;

                    if (state.m_60713_(Blocks.f_152481_) ||
                            state.m_60713_(Blocks.f_50093_) ||
                            BlocksDebrisInteraction.isSoftMaterial(state))
                        return false;

                    VoxelShape shape = state.m_60812_(level, pos);
                    if (shape.m_83281_())
                        return false;

                    float destroySpeed = state.m_60800_(level, pos);
                    return destroySpeed > 0 && destroySpeed <= 1.6f;
                },
                InteractionConfig.breakable(0.65f));

        // Catches thin wood that the breakable rule declined, for example when thin-block
        // destruction is off or destroySpeed is above 1.6.
        register((state, level, pos) -> isThinWood(state, level, pos),
                InteractionConfig.passable(0.65f));

        // Stone comes before metal, so a state that satisfies both ricochets with the stone
        // settings.
        register((state, level, pos) -> BlocksDebrisInteraction.isStone(state),
                InteractionConfig.ricochet(0.45f, 0.35f));

        // This volume is read only once, while the class initialises. playInteractionSound rereads
        // METAL_BLOCKS_VOLUME for this sound, so later config changes still take effect.
        register((state, level, pos) -> BlocksDebrisInteraction.isMetal(state),
                InteractionConfig.ricochet(0.55f, 0.7f)
                        .withSound(SoundEvents.f_11668_, ShrapnelConfig.METAL_BLOCKS_VOLUME.get().floatValue(), 2f)
                        .withEffect(ParticleTypes.f_123756_, 5));
    }


    private static void register(HitContext condition, InteractionConfig config) {
        RULES.put(condition, config);
    }

    /**
     * Returns true when the projectile broke the block, passed through, bounced, or was removed on
     * a ricochet surface. Returns false when no rule matched, on STOP, when a penetration check
     * fails, when a break is too slow, when ricochet is disabled, or when debris hits a ricochet
     * surface.
     */
    public static boolean handleHit(ThrowableProjectile projectile, BlockHitResult result, BlockState state) {
        InteractionConfig config = null;
        Level level = projectile.m_9236_();
        BlockPos pos = result.m_82425_();

        for (Map.Entry<HitContext, InteractionConfig> entry : RULES.entrySet()) {
            if (entry.getKey().test(state, level, pos)) {
                config = entry.getValue();
                break;
            }
        }

        // Runs before the config is checked, so the block's m_60669_ reaction happens even when
        // the hit is then treated as a stop.
        triggerBlockAction(state, level, pos, result, projectile);

        if (config == null || config.type == InteractionType.STOP) return false;

        switch (config.type) {
            case PENETRATE_BREAK:
                if (canDestroyBlock(projectile)) {
                    destroyBlock(level, pos, state, config, projectile);
                    playInteractionSound(level, pos, state, config, projectile);
                    spawnParticles(level, result, state, pos, config, projectile);
                    applySlowdown(projectile, config.velocityRetained);
                    return true;
                }

                // Shrapnel too slow to break the block is removed on impact
                if (projectile instanceof ShrapnelProjectile) {
                    playInteractionSound(level, pos, state, config, projectile);
                    spawnParticles(level, result, state, pos, config, projectile);

                    projectile.m_146870_();
                }
                return false;

            case PENETRATE_PASS:
                if (ShrapnelConfig.ALLOW_PENETRATION.get() &&
                        canPenetrate(projectile, state, level, pos)) {

                    playInteractionSound(level, pos, state, config, projectile);
                    spawnParticles(level, result, state, pos, config, projectile);
                    applySlowdown(projectile, config.velocityRetained);
                    return true;
                }
                return false;

            case RICOCHET:
                // Debris that reaches a ricochet surface makes no sound or particles and never
                // bounces.
                if (projectile instanceof BlockDebrisProjectile) {
                    return false;
                }

                // Sound and particles play before the ALLOW_RICOCHET check, so they still occur
                // when ricochet is disabled.
                playInteractionSound(level, pos, state, config, projectile);
                spawnParticles(level, result, state, pos, config, projectile);

                if (!ShrapnelConfig.ALLOW_RICOCHET.get()) {
                    return false;
                }

                // The projectile bounces only when the random roll is below ricochetChance and
                // speedSqr exceeds 1.0. Otherwise it is removed through m_146870_, and the hit
                // still returns true.
                if (projectile.m_9236_().f_46441_.m_188501_() < config.ricochetChance &&
                        projectile.m_20184_().m_82556_() > 1.0) {
                    applyRicochet(projectile, result, config);
                    return true;
                }

                projectile.m_146870_();
                return true;

            default:
                return false;
        }
    }


    /**
     * Drops are produced before the block is replaced. The block entity is passed only for states
     * that pass m_155947_. The new state comes from the fluid state at pos and is set with flag 3.
     * m_6786_ runs only if m_7731_ reports success.
     */
    private static void destroyBlock(Level level, BlockPos pos, BlockState state, InteractionConfig config, ThrowableProjectile projectile) {
        if (config.dropBlock) {
            BlockEntity blockEntity = state.m_155947_() ? level.m_7702_(pos) : null;
            Block.m_49881_(state, level, pos, blockEntity, projectile.m_19749_(), ItemStack.f_41583_);
        }

        FluidState fluidState = level.m_6425_(pos);
        boolean removed = level.m_7731_(pos, fluidState.m_76188_(), 3);
        if (removed) {
            state.m_60734_().m_6786_(level, pos, state);
        }
    }

    /**
     * Compares squared speed, so no square root is needed. At speed 0.8, speedSqr is 0.64: debris
     * not made of a soft material breaks the block, but shrapnel or another projectile does not.
     */
    private static boolean canDestroyBlock(ThrowableProjectile projectile) {
        double speedSqr = projectile.m_20184_().m_82556_();

        if (projectile instanceof BlockDebrisProjectile debris) {
            if (BlocksDebrisInteraction.isSoftMaterial(debris.getBlockState())) {
                return false;
            }
            return speedSqr > 0.5;
        }

        return speedSqr > 1.0;
    }

    /**
     * Debris never passes thin wood or glass. Shrapnel needs speedSqr above 1.0. Any other
     * projectile type always passes.
     */
    private static boolean canPenetrate(ThrowableProjectile projectile, BlockState state, Level level, BlockPos pos) {
        if (projectile instanceof BlockDebrisProjectile) {
            if (isThinWood(state, level, pos)) return false;
            if (isGlass(state, level, pos)) return false;
        }

        if (projectile instanceof ShrapnelProjectile) {
            double speedSqr = projectile.m_20184_().m_82556_();
            if (speedSqr <= 1.0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Three gates, in order: the shrapnel's isSoundCanPlay check, then the per-slot cooldown, then
     * the choice of sound event.
     */
    public static void playInteractionSound(Level level, BlockPos pos, BlockState state, InteractionConfig config, ThrowableProjectile projectile) {

        ShrapnelProjectile shrapnel = (projectile instanceof ShrapnelProjectile candidate) ? candidate : null;

        if (shrapnel != null && !shrapnel.isSoundCanPlay(shrapnel.m_20182_())) {
            return;
        }

        // Per-entity sound cooldown, keyed by the low bits of the entity id
        int id = projectile.m_19879_();
        // For example, ids 476 and 1500 both map to slot 476, so a sound from one delays the other
        // too.
        int index = id & (SOUND_COOLDOWN_CACHE.length - 1);

        long currentTime = level.m_46467_();

        // Slots start at 0, so once currentTime is at least 3, the first sound in any slot always
        // plays.
        if (currentTime - SOUND_COOLDOWN_CACHE[index] < 3) {
            return;
        }
        // The slot is stamped only when a sound is about to play. A skipped call leaves the
        // earlier time in place.
        SOUND_COOLDOWN_CACHE[index] = currentTime;

        if (config.customSound != null) {
            float currentVolume = config.volume;

            if (config.customSound == SoundEvents.f_11668_) {
                currentVolume = ShrapnelConfig.METAL_BLOCKS_VOLUME.get().floatValue();
            }

            level.m_5594_(null, pos, config.customSound, SoundSource.BLOCKS,
                    currentVolume, config.pitch);
        } else {
            // With no custom sound, the block's own sound type supplies the event, at
            // SHRAPNEL_HIT_VOLUME and a fixed pitch of 1.5.
            SoundType st = state.getSoundType(level, pos, projectile);
            level.m_5594_(null, pos, st.m_56775_(), SoundSource.BLOCKS,
                    ShrapnelConfig.SHRAPNEL_HIT_VOLUME.get().floatValue(), 1.5f);
        }

        if (shrapnel != null) {
            // Records the shrapnel's position in the shared soundLocationsThisTick collection,
            // only after a sound has actually played.
            ShrapnelProjectile.soundLocationsThisTick.add(shrapnel.m_20182_());
        }
    }

    /**
     * Scales every velocity component by factor. For example, 0.65 turns (2, 0, 0) into (1.3, 0,
     * 0).
     */
    public static void applySlowdown(ThrowableProjectile projectile, float factor) {
        Vec3 currentMovement = projectile.m_20184_();
        projectile.m_20256_(currentMovement.m_82490_(factor));
    }

    /**
     * Builds the face normal n from the hit direction's components. A negative dot product means
     * the projectile was moving into the face.
     */
    public static void applyRicochet(ThrowableProjectile projectile, BlockHitResult result, InteractionConfig config) {
        Vec3 v = projectile.m_20184_();
        Direction face = result.m_82434_();

        Vec3 n = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
        double dot = v.m_82526_(n);

        if (dot < 0) {
            // Reflect the velocity about the hit face normal
            Vec3 vNew = v.m_82546_(n.m_82490_(2.0 * dot));
            vNew = vNew.m_82490_(config.velocityRetained);
            projectile.m_20256_(vNew);

            Vec3 hitLocation = result.m_82450_();
            double safeX = hitLocation.f_82479_ + (n.f_82479_ * 0.05);
            double safeY = hitLocation.f_82480_ + (n.f_82480_ * 0.05);
            double safeZ = hitLocation.f_82481_ + (n.f_82481_ * 0.05);

            // Places the projectile one vNew step behind a point 0.05 off the face along the
            // normal.
            projectile.m_6034_(
                    safeX - vNew.f_82479_,
                    safeY - vNew.f_82480_,
                    safeZ - vNew.f_82481_
            );
        } else {
            // If the projectile was not moving into the face, its velocity is left unchanged and
            // it is only nudged 0.1 along the normal.
            projectile.m_6034_(
                    projectile.m_20185_() + n.f_82479_ * 0.1,
                    projectile.m_20186_() + n.f_82480_ * 0.1,
                    projectile.m_20189_() + n.f_82481_ * 0.1
            );
        }
    }

    public static void spawnParticles(Level level, BlockHitResult result, BlockState state, BlockPos pos, InteractionConfig config, ThrowableProjectile projectile) {
        // Only the server spawns these particles. The early return and the ServerLevel check both
        // gate this.
        if (level.f_46443_) {
            return;
        }

        if (level instanceof ServerLevel serverLevel) {

            // A custom particle uses the config's count. Otherwise 10 block particles are built
            // from the hit state. Both kinds are centred on the projectile's position, not on the
            // hit point.
            if (config.customParticle != null) {
                serverLevel.m_8767_(config.customParticle,
                        projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                        config.particleCount, 0.2, 0.2, 0.2, 0.1);
            } else {
                serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                        projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                        10, 0.2, 0.2, 0.2, 0.1);
            }

            // A decal needs a non-breaking interaction, a config without noDecal() applied, and a
            // shrapnel projectile.
            if (config.type != InteractionType.PENETRATE_BREAK &&
                    config.allowDecal &&
                    projectile instanceof ShrapnelProjectile shrapnel) {

                BulletHoleHandler.createHoleParticle(result, level, pos, state, shrapnel);
            }
        }
    }

    /**
     * Needs the f_56736_ sound and a failed m_60838_ test. Passing a null entity to getSoundType
     * queries the sound without a specific entity.
     */
    private static boolean isThinWood(BlockState state, Level level, BlockPos pos) {
        return state.getSoundType(level, pos, null) == SoundType.f_56736_ && !state.m_60838_(level, pos);
    }
    /**
     * True for either of the two named blocks, or for any state whose sound type is f_56744_.
     */
    private static boolean isGlass(BlockState state, Level level, BlockPos pos) {

        return state.m_60713_(Blocks.f_50058_) ||
                state.m_60713_(Blocks.f_50185_) ||
                state.getSoundType(level, pos, null) == SoundType.f_56744_;
    }

    /**
     * Runs only when the level flag f_46443_ is false. Time and position are kept in the
     * projectile's persistent data, so they survive between hits on that projectile.
     */
    private static void triggerBlockAction(BlockState state, Level level, BlockPos pos, BlockHitResult result, ThrowableProjectile projectile) {
        if (level.f_46443_) return;

        long currentTime = level.m_46467_();
        CompoundTag nbt = projectile.getPersistentData();

        long lastHitTime = nbt.m_128454_("LastInteractionTime");
        // The position is stored as a single long, using m_121878_ and BlockPos.m_122022_.
        BlockPos lastPos = BlockPos.m_122022_(nbt.m_128454_("LastInteractionPos"));

        // Avoid re-triggering the same block within a short time window
        if ((currentTime - lastHitTime) > 10 || !pos.equals(lastPos)) {
            // Runs again when more than 10 time units have passed, or when the block differs. For
            // example, a second hit on the same block 4 units later is skipped, while a hit on a
            // neighbouring block fires at once.
            state.m_60669_(level, state, result, projectile);

            nbt.m_128356_("LastInteractionTime", currentTime);
            nbt.m_128356_("LastInteractionPos", pos.m_121878_());
        }
    }

    /**
     * The per-hit predicate for RULES. Unlike a plain Predicate, it also receives the level and
     * position, which shape and destroy-speed checks need.
     */
    @FunctionalInterface
    public interface HitContext {
        boolean test(BlockState state, Level level, BlockPos pos);
    }
}
