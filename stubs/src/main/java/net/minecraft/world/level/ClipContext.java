// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ClipContext (segment + which shapes it meets).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    final Vec3 from, to;
    private final Block block;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block;
    }

    VoxelShape shape(BlockState s, BlockGetter g, BlockPos p) {
        return block == Block.OUTLINE ? s.getShape(g, p) : s.m_60812_(g, p);
    }

    public enum Block { COLLIDER, OUTLINE }

    /** Fluids are never hit (the mod only clips with NONE). */
    public enum Fluid { NONE }
}
