/*
 * Sorts block states into DebrisConfig categories and provides material tests used both here and
 * by BlocksInteraction. A static block fills DEBRIS_RULES once, in a fixed order, with
 * predicate-to-config pairs. getConfig walks those pairs and returns the first match, so when a
 * state fits several categories the earlier one wins. The is* helpers are plain tag, block and
 * SoundType checks. isMetal, isStone and isWood feed the rule table, and isSoftMaterial, isStone
 * and isMetal are also called from BlocksInteraction. Hit handling for debris is passed unchanged
 * to BlocksInteraction.handleHit.
 */
package com.obnovio.shrapnelexplosionsmod.logic;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.configs.DebrisConfig;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.Tags;

/**
 * Holds only static members. The rule table is built once, when the class is first initialised.
 */
public class BlocksDebrisInteraction {

    // Rules are checked in insertion order; the first match wins
    private static final Map<Predicate<BlockState>, DebrisConfig> DEBRIS_RULES = new LinkedHashMap<>();

    static {
        // Metal is tested first, so a block that also has a stone or wood tag or sound is still
        // classed as METAL.
        register(state -> isMetal(state),
                new DebrisConfig(ShrapnelConfig.METAL));
        register(state -> state.m_204336_(BlockTags.f_13047_),
                new DebrisConfig(ShrapnelConfig.ICE));

        register(state -> state.m_60827_() == SoundType.f_56744_ ||
                        state.m_204336_(Tags.Blocks.GLASS),
                new DebrisConfig(ShrapnelConfig.GLASS));

        register(state -> isStone(state),
                new DebrisConfig(ShrapnelConfig.STONE));
        register(state -> state.m_204336_(BlockTags.f_198156_),
                new DebrisConfig(ShrapnelConfig.TERRACOTTA));
        register(state -> isWood(state),
                new DebrisConfig(ShrapnelConfig.WOOD));

        register(state -> state.m_204336_(BlockTags.f_13029_) ||
                        state.m_204336_(BlockTags.f_144274_) ||
                        state.m_60827_() == SoundType.f_56716_,
                new DebrisConfig(ShrapnelConfig.DIRT));

        register(state -> state.m_60827_() == SoundType.f_56739_ ||
                        state.m_60827_() == SoundType.f_222469_,
                new DebrisConfig(ShrapnelConfig.GRAVEL));

        register(state -> state.m_204336_(BlockTags.f_13051_) ||
                        state.m_60827_() == SoundType.f_56753_ ||
                        state.m_60713_(Blocks.f_50377_) ||
                        state.m_60713_(Blocks.f_50378_) ||
                        state.m_60713_(Blocks.f_50379_) ||
                        state.m_60713_(Blocks.f_50569_),
                new DebrisConfig(ShrapnelConfig.SEA));

        // This test only sees states that every rule above rejected, so a state that also fits
        // DIRT, GRAVEL or an earlier rule keeps that earlier config.
        register(state -> state.m_204336_(BlockTags.f_144279_) ||
                        state.m_204336_(BlockTags.f_13035_) ||
                        state.m_204336_(BlockTags.f_13089_) ||
                        state.m_60827_() == SoundType.f_56745_ ||
                        state.m_60713_(Blocks.f_50335_) ||
                        state.m_60713_(Blocks.f_50127_) ||
                        state.m_60713_(Blocks.f_152499_) ||
                        state.m_60713_(Blocks.f_50125_) ||
                        state.m_60713_(Blocks.f_50056_) ||
                        state.m_60713_(Blocks.f_50057_) ||
                        state.m_60713_(Blocks.f_50577_),
                new DebrisConfig(ShrapnelConfig.SOFT));

        // Blocks without collision produce no debris
        register(state -> state.m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_).m_83281_(),
                null);

        // This predicate accepts every state, so any state that no earlier rule took gets DEFAULT.
        // Among the rules, only the no-collision rule maps to null.
        register(state -> true, new DebrisConfig(ShrapnelConfig.DEFAULT));
    }

    /**
     * The order of these calls is the match priority that getConfig uses.
     */
    private static void register(Predicate<BlockState> condition, DebrisConfig config) {
        DEBRIS_RULES.put(condition, config);
    }

    /**
     * Returns the value of the first predicate that accepts the state. A null result means the
     * state matched the no-collision rule. The trailing return null is never reached, because the
     * last rule accepts everything.
     */
    public static DebrisConfig getConfig(BlockState state) {
        for (Map.Entry<Predicate<BlockState>, DebrisConfig> entry : DEBRIS_RULES.entrySet()) {
            if (entry.getKey().test(state)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Debris has no rules of its own here: the result and side effects are exactly those of
     * BlocksInteraction.handleHit for the same arguments.
     */
    public static boolean handleHit(BlockDebrisProjectile debris, BlockHitResult result, BlockState hitState) {
        // Base rules
        return BlocksInteraction.handleHit(debris, result, hitState);
    }
    /**
     * Works as a chain of early exits. States that pass m_60838_, the two named blocks, soft
     * materials and states with an empty shape are never thin. A shape whose bounding box has
     * either checked measurement below 0.85 is thin. Otherwise the block is thin only when
     * destroySpeed lies in (0, 1.6]: 0.3 gives true, while 0 or 2.0 give false.
     */
    public static boolean isThin(BlockState state, Level level, BlockPos pos) {
        try {

            if (state.m_60838_(level, pos)) return false;

            if (state.m_60713_(Blocks.f_152481_) ||
                    state.m_60713_(Blocks.f_50093_) ||
                    isSoftMaterial(state)) return false;

            VoxelShape shape = state.m_60812_(level, pos);
            if (shape.m_83281_()) return false;

            AABB bounds = shape.m_83215_();
            if (bounds.m_82362_() < 0.85 || bounds.m_82385_() < 0.85) return true;

            float destroySpeed = state.m_60800_(level, pos);
            return destroySpeed > 0 && destroySpeed <= 1.6f;

        } catch (Exception e) {
            // Any exception from these level or state queries makes the block count as not thin,
            // so the exception never reaches the caller.
            return false;
        }
    }
    /**
     * True as soon as any one of the tag, sound or block checks matches. The order only decides
     * which check short-circuits.
     */
    public static boolean isSoil(BlockState state) {
        SoundType sound = state.m_60827_();
        return state.m_204336_(BlockTags.f_144274_) ||
                state.m_204336_(BlockTags.f_13029_) ||
                state.m_204336_(BlockTags.f_13077_) ||
                sound == SoundType.f_56739_ ||
                sound == SoundType.f_56740_ ||
                sound == SoundType.f_56746_ ||
                sound == SoundType.f_222469_ ||
                sound == SoundType.f_154672_ ||
                sound == SoundType.f_56716_ ||
                sound == SoundType.f_56717_ ||
                sound == SoundType.f_271168_ ||
                sound == SoundType.f_276658_ ||
                state.m_60713_(Blocks.f_50129_) ||
                state.m_60713_(Blocks.f_50093_) ||
                state.m_60713_(Blocks.f_152481_);
    }
    /**
     * Matches three tags or four sound types. It drives the WOOD debris rule.
     */
    public static boolean isWood(BlockState state) {
        return state.m_204336_(BlockTags.f_13090_) ||
                state.m_204336_(BlockTags.f_13106_) ||
                state.m_204336_(BlockTags.f_13096_) ||
                state.m_60827_() == SoundType.f_56736_ ||
                state.m_60827_() == SoundType.f_56763_ ||
                state.m_60827_() == SoundType.f_271497_ ||
                state.m_60827_() == SoundType.f_244244_;
    }

    /**
     * Matches two tags or five sound types. It drives the STONE debris rule and the ricochet rule
     * in BlocksInteraction.
     */
    public static boolean isStone(BlockState state) {
        return state.m_204336_(BlockTags.f_13061_) ||
                state.m_204336_(BlockTags.f_13062_) ||
                state.m_60827_() == SoundType.f_56742_ ||
                state.m_60827_() == SoundType.f_154677_ ||
                state.m_60827_() == SoundType.f_56720_ ||
                state.m_60827_() == SoundType.f_56718_ ||
                state.m_60827_() == SoundType.f_154659_;
    }

    public static boolean isFibersMaterial(BlockState state) {
        SoundType sound = state.m_60827_();
        return sound == SoundType.f_56745_ ||
                sound == SoundType.f_154669_ ||
                sound == SoundType.f_154668_ ||
                state.m_204336_(BlockTags.f_13089_) ||
                state.m_204336_(BlockTags.f_215838_) ||
                state.m_60713_(Blocks.f_50335_) ||
                state.m_60713_(Blocks.f_50577_);
    }

    /**
     * A true result stops a block from counting as thin, both in isThin and in BlocksInteraction's
     * breakable rule. It also stops debris made of such a block from breaking blocks in
     * canDestroyBlock.
     */
    public static boolean isSoftMaterial(BlockState state) {

        if (state.m_204336_(BlockTags.f_144274_) ||
                state.m_60713_(Blocks.f_50129_) ||
                state.m_60713_(Blocks.f_50093_) ||
                state.m_60713_(Blocks.f_152481_)) {
            return true;
        }

        // SoundType f_56744_ is also what the GLASS debris rule tests. Because it appears in this
        // list, blocks with that sound are never thin.
        SoundType sound = state.m_60827_();

        return sound == SoundType.f_56745_ ||
                sound == SoundType.f_56746_ ||
                sound == SoundType.f_56747_ ||
                sound == SoundType.f_56750_ ||
                sound == SoundType.f_56751_ ||
                sound == SoundType.f_56740_ ||
                sound == SoundType.f_154672_ ||
                sound == SoundType.f_222469_ ||
                sound == SoundType.f_56716_ ||
                sound == SoundType.f_56744_;
    }

    /**
     * Uses the same tag and four blocks that BlocksInteraction's passable rule checks alongside an
     * empty collision shape.
     */
    private static boolean isPassableTarget(BlockState state) {
        return state.m_204336_(BlockTags.f_278411_) ||
                state.m_60713_(Blocks.f_50575_) ||
                state.m_60713_(Blocks.f_50576_) ||
                state.m_60713_(Blocks.f_50037_) ||
                state.m_60713_(Blocks.f_50038_);
    }

    /**
     * The tag or the single named block decides first, before any sound lookup.
     */
    public static boolean isMetal(BlockState state) {
        if (state.m_204336_(BlockTags.f_13033_) ||
                state.m_60713_(Blocks.f_50680_)) {
            return true;
        }

        // Fall back to matching the block's sound event path
        String soundName = state.m_60827_().m_56775_().m_11660_().m_135815_();
        // The match is a case-sensitive substring search, so a path containing "copper" anywhere
        // counts as metal.
        return soundName.contains("metal") ||
                soundName.contains("copper") ||
                soundName.contains("chain") ||
                soundName.contains("iron") ||
                soundName.contains("anvil") ||
                soundName.contains("netherite");
    }
}
