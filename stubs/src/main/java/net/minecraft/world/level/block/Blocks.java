// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks: the blocks the mod names plus a few common ones.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.SoundType.*;
import static net.minecraft.world.level.material.MapColor.*;

import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.Tags;

/**
 * Each block has one fixed shape here. Panes, fences, ladders and anvils keep the shape of a
 * single default state, where Minecraft's shape changes with connections or facing, and an anvil
 * is a single box. Tall seagrass is a full cube here but narrower in Minecraft. Powder snow never
 * collides here, while Minecraft gives it a collision shape for some entities, such as those
 * wearing leather boots.
 */
public final class Blocks {
    private static final VoxelShape FULL = Shapes.block(), NONE = Shapes.empty();

    // id, sound type, destroy speed, collision shape, map colour, tags
    public static final Block
        f_50016_ = b("air", f_56742_, 0, NONE, f_283808_),
        f_49990_ = b("water", EMPTY, 100, NONE, MapColor.WATER).liquid(),
        f_49991_ = b("lava", EMPTY, 100, NONE, FIRE).liquid().light(15),
        STONE = b("stone", f_56742_, 1.5f, FULL, f_283947_, BlockTags.f_13061_),
        BEDROCK = b("bedrock", f_56742_, -1, FULL, f_283947_),
        NETHERRACK = b("netherrack", f_56720_, 0.4f, FULL, NETHER, BlockTags.f_13062_),
        TERRACOTTA = b("terracotta", f_56742_, 1.25f, FULL, COLOR_ORANGE, BlockTags.f_198156_),
        DIRT = b("dirt", f_56739_, 0.5f, FULL, f_283762_, BlockTags.f_144274_),
        GRASS_BLOCK = b("grass_block", f_56740_, 0.6f, FULL, MapColor.GRASS, BlockTags.f_144274_),
        SAND = b("sand", f_56746_, 0.5f, FULL, f_283761_, BlockTags.f_13029_),
        GRAVEL = b("gravel", f_56739_, 0.6f, FULL, f_283947_),
        f_50129_ = b("clay", f_56739_, 0.6f, FULL, MapColor.CLAY),
        f_50093_ = b("farmland", f_56739_, 0.6f, box(0, 0, 0, 16, 15, 16), f_283762_),
        f_152481_ = b("dirt_path", f_56740_, 0.65f, box(0, 0, 0, 16, 15, 16), f_283762_),
        f_50058_ = b("glass", f_56744_, 0.3f, FULL, f_283808_, Tags.Blocks.GLASS),
        f_50185_ = b("glass_pane", f_56744_, 0.3f, box(7, 0, 7, 9, 16, 9), f_283808_),
        ICE = b("ice", f_56744_, 0.5f, FULL, MapColor.ICE, BlockTags.f_13047_),
        OAK_PLANKS = b("oak_planks", f_56736_, 2, FULL, f_283825_, BlockTags.f_13090_),
        OAK_LOG = b("oak_log", f_56736_, 2, FULL, f_283825_, BlockTags.f_13106_),
        OAK_FENCE = b("oak_fence", f_56736_, 2, box(6, 0, 6, 10, 24, 10), f_283825_),
        LADDER = b("ladder", SoundType.LADDER, 0.4f, box(0, 0, 13, 16, 16, 16), f_283808_),
        TORCH = b("torch", f_56736_, 0, NONE, f_283808_).outline(box(6, 0, 6, 10, 10, 10)).light(14),
        OAK_LEAVES = b("oak_leaves", f_56740_, 0.2f, FULL, PLANT, BlockTags.f_13035_, BlockTags.f_278411_),
        GRASS = b("grass", f_56740_, 0, NONE, PLANT, BlockTags.f_278411_).outline(box(2, 0, 2, 14, 13, 14)),
        f_50037_ = b("seagrass", WET_GRASS, 0, NONE, MapColor.WATER).outline(box(2, 0, 2, 14, 12, 14)).fluid(f_49990_),
        f_50038_ = b("tall_seagrass", WET_GRASS, 0, NONE, MapColor.WATER).outline(FULL).fluid(f_49990_),
        f_50575_ = b("kelp", WET_GRASS, 0, NONE, MapColor.WATER).outline(box(0, 0, 0, 16, 9, 16)).fluid(f_49990_),
        f_50576_ = b("kelp_plant", WET_GRASS, 0, NONE, MapColor.WATER).outline(FULL).fluid(f_49990_),
        f_50577_ = b("dried_kelp_block", f_56740_, 0.5f, FULL, COLOR_GREEN),
        IRON_BLOCK = b("iron_block", METAL, 5, FULL, f_283906_),
        ANVIL = b("anvil", SoundType.ANVIL, 5, box(0, 0, 2, 16, 16, 14), f_283906_, BlockTags.f_13033_),
        f_50680_ = b("bell", SoundType.ANVIL, 5, box(0, 0, 4, 16, 16, 12), GOLD).withBlockEntity(),
        f_50377_ = b("prismarine", f_56742_, 1.5f, FULL, COLOR_CYAN),
        f_50378_ = b("prismarine_bricks", f_56742_, 1.5f, FULL, DIAMOND),
        f_50379_ = b("dark_prismarine", f_56742_, 1.5f, FULL, DIAMOND),
        f_50569_ = b("conduit", f_56742_, 3, box(5, 5, 5, 11, 11, 11), DIAMOND).light(15).withBlockEntity().fluid(f_49990_),
        TUBE_CORAL_BLOCK = b("tube_coral_block", f_56753_, 1.5f, FULL, COLOR_BLUE, BlockTags.f_13051_),
        f_50056_ = b("sponge", f_56740_, 0.6f, FULL, COLOR_YELLOW),
        f_50057_ = b("wet_sponge", f_56740_, 0.6f, FULL, COLOR_YELLOW),
        f_50335_ = b("hay_block", f_56740_, 0.5f, FULL, COLOR_YELLOW),
        WHITE_WOOL = b("white_wool", f_56745_, 0.8f, FULL, MapColor.SNOW, BlockTags.f_13089_),
        f_50125_ = b("snow", f_56747_, 0.1f, NONE, MapColor.SNOW, BlockTags.f_144279_).outline(box(0, 0, 0, 16, 2, 16)),
        f_50127_ = b("snow_block", f_56747_, 0.2f, FULL, MapColor.SNOW, BlockTags.f_144279_),
        f_152499_ = b("powder_snow", POWDER_SNOW, 0.25f, NONE, MapColor.SNOW, BlockTags.f_144279_).outline(FULL),
        TNT = b("tnt", f_56740_, 0, FULL, FIRE);

    @SafeVarargs
    private static Block b(String id, SoundType sound, float destroySpeed, VoxelShape shape, MapColor color, TagKey<Block>... tags) {
        return new Block(id, sound, destroySpeed, shape, color, Set.of(tags));
    }

    private static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }
}
