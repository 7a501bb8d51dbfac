// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockBehaviour (only what the mod calls on block states).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    /** The state of one block; blocks here have a single state, whose properties are the block's. */
    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) { this.block = block; }

        public Block m_60734_() { return block; }
        public boolean m_60713_(Block b) { return block == b; }
        public boolean m_204336_(TagKey<Block> tag) { return block.tags.contains(tag); }
        /**
         * Only the one air block counts as air in this stub, while in Minecraft cave air and void
         * air are air as well.
         */
        public boolean m_60795_() { return block == Blocks.f_50016_; }
        public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroySpeed; }
        /**
         * Level and pos are ignored, so the shape never varies with position, while in Minecraft a
         * block's collision shape may depend on them.
         */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.shape; }
        /** Host: outline (selection) shape, used by outline clips. */
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.outline; }
        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            if (block.shape.m_83281_()) return false;
            AABB b = block.shape.m_83215_();
            return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
        }
        public SoundType m_60827_() { return block.sound; }
        public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) { return block.sound; }
        public int getLightEmission(BlockGetter level, BlockPos pos) { return block.light; }
        public boolean m_155947_() { return block.hasBlockEntity; }
        public MapColor m_284242_(BlockGetter level, BlockPos pos) { return block.mapColor; }
        /** Host: the fluid in the block (water for water and waterlogged plants). */
        public FluidState getFluidState() { return block.fluid; }

        public void m_60669_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
            block.onProjectileHit(level, state, hit, projectile);
        }

        @Override public String toString() { return "Block{" + block.getId() + "}"; }
    }
}
