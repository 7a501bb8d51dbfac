// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.SoundType: break/hit events named block.<type>.break/hit.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class SoundType {
    public static final SoundType f_56716_ = t("soul_sand"), f_56717_ = t("soul_soil"), f_56718_ = t("basalt"),
            f_56720_ = t("netherrack"), f_56736_ = t("wood"), f_56739_ = t("gravel"), f_56740_ = t("grass"),
            f_56742_ = t("stone"), f_56744_ = t("glass"), f_56745_ = t("wool"), f_56746_ = t("sand"), f_56747_ = t("snow"),
            f_56750_ = t("slime_block"), f_56751_ = t("honey_block"), f_56753_ = t("coral_block"), f_56763_ = t("stem"),
            f_154659_ = t("tuff"), f_154668_ = t("moss_carpet"), f_154669_ = t("moss"), f_154672_ = t("rooted_dirt"),
            f_154677_ = t("deepslate"), f_222469_ = t("mud"), f_244244_ = t("nether_wood"), f_271168_ = t("suspicious_sand"),
            f_271497_ = t("cherry_wood"), f_276658_ = t("suspicious_gravel"),
            // not named by the mod; used by blocks in Blocks
            METAL = t("metal"), ANVIL = t("anvil"), LADDER = t("ladder"), WET_GRASS = t("wet_grass"),
            POWDER_SNOW = t("powder_snow"), EMPTY = new SoundType(SoundEvents.of("intentionally_empty"), SoundEvents.of("intentionally_empty"));

    /**
     * Only break and hit sounds are kept in this stub, while Minecraft's SoundType also holds
     * volume, pitch and step, place and fall sounds.
     */
    private final SoundEvent breakSound, hitSound;

    private SoundType(SoundEvent breakSound, SoundEvent hitSound) { this.breakSound = breakSound; this.hitSound = hitSound; }

    private static SoundType t(String name) {
        return new SoundType(SoundEvents.of("block." + name + ".break"), SoundEvents.of("block." + name + ".hit"));
    }

    public SoundEvent m_56775_() { return breakSound; }
    public SoundEvent m_56778_() { return hitSound; }
}
