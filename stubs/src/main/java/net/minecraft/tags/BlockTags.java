// Stand-in for Minecraft 1.20.1's net.minecraft.tags.BlockTags (only the tags the mod names; members in Blocks).
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13029_ = t("sand"), f_13033_ = t("anvil"), f_13035_ = t("leaves"),
            f_13047_ = t("ice"), f_13051_ = t("coral_blocks"), f_13061_ = t("base_stone_overworld"),
            f_13062_ = t("base_stone_nether"), f_13077_ = t("nylium"), f_13089_ = t("wool"), f_13090_ = t("planks"),
            f_13096_ = t("wooden_stairs"), f_13106_ = t("logs"), f_144274_ = t("dirt"), f_144279_ = t("snow"),
            f_198156_ = t("terracotta"), f_215838_ = t("wool_carpets"), f_278411_ = t("replaceable_by_trees");

    /**
     * These keys carry no registry, unlike Minecraft's TagKey, which also names the block
     * registry.
     */
    private static TagKey<Block> t(String path) { return new TagKey<>("minecraft", path); }
}
