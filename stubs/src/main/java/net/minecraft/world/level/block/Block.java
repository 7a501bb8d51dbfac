// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Block: one state, fixed properties (only what the mod calls).
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
    private final ResourceLocation id;
    public final SoundType sound;
    public final float destroySpeed;
    public final VoxelShape shape;
    public VoxelShape outline;
    public final MapColor mapColor;
    public final Set<TagKey<Block>> tags;
    public int light;
    public boolean hasBlockEntity;
    public FluidState fluid = FluidState.EMPTY;
    private final BlockState defaultState = new BlockState(this);

    Block(String id, SoundType sound, float destroySpeed, VoxelShape shape, MapColor mapColor, Set<TagKey<Block>> tags) {
        this.id = new ResourceLocation("minecraft", id);
        this.sound = sound; this.destroySpeed = destroySpeed; this.shape = shape; this.outline = shape; this.mapColor = mapColor; this.tags = tags;
    }

    Block light(int level) { light = level; return this; }
    Block withBlockEntity() { hasBlockEntity = true; return this; }
    Block liquid() { fluid = new FluidState(this); return this; }
    Block fluid(Block liquid) { fluid = liquid.fluid; return this; }
    Block outline(VoxelShape shape) { outline = shape; return this; }

    /** Host: registry id. */
    public ResourceLocation getId() { return id; }

    /**
     * This is the block's only state, while a Minecraft block can have many states, each with its
     * own properties.
     */
    public BlockState m_49966_() { return defaultState; }

    /** destroy: after-removal hook; none of the blocks here reacts. */
    public void m_6786_(LevelAccessor level, BlockPos pos, BlockState state) {}

    /** Block's reaction to a projectile hit: a bell rings, the others do nothing. */
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Unlike Minecraft, a bell rings when hit from any side, and no bell block entity starts
        // swinging.
        if (this == Blocks.f_50680_) level.m_5594_(null, hit.m_82425_(), SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2.0F, 1.0F);
    }

    /** dropResources: loot tables are not rebuilt (the mod's rules never drop blocks). */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity be, Entity entity, ItemStack tool) {
        // Any call throws here, while Minecraft's version spawns the block's drops.
        throw new UnsupportedOperationException("Block.dropResources: loot tables are not part of the stand-in host");
    }

    @Override public String toString() { return "Block{" + id + "}"; }
}
