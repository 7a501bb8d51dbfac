// Stand-in for Forge 47's net.minecraftforge.common.Tags (only what the mod names).
package net.minecraftforge.common;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    public static final class Blocks {
        public static final TagKey<Block> GLASS = new TagKey<>("forge", "glass");
    }
}
