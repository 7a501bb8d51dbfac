// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.BlockGetter (block and fluid lookup, ray clip).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).getFluidState(); }

    /** No stand-in block keeps a block entity. */
    default BlockEntity m_7702_(BlockPos pos) { return null; }

    /** Casts the segment against the shapes of the blocks it crosses; the nearest hit wins, else a miss at the end. */
    default BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.from, b = c.to;
        BlockHitResult best = null;
        double bestD = Double.MAX_VALUE;
        int x0 = (int) Math.floor(Math.min(a.f_82479_, b.f_82479_)), x1 = (int) Math.floor(Math.max(a.f_82479_, b.f_82479_));
        int y0 = (int) Math.floor(Math.min(a.f_82480_, b.f_82480_)), y1 = (int) Math.floor(Math.max(a.f_82480_, b.f_82480_));
        int z0 = (int) Math.floor(Math.min(a.f_82481_, b.f_82481_)), z1 = (int) Math.floor(Math.max(a.f_82481_, b.f_82481_));
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = m_8055_(p);
            if (s.m_60795_()) continue;
            BlockHitResult h = c.shape(s, this, p).clip(a, b, p);
            if (h != null && h.m_82450_().m_82557_(a) < bestD) { best = h; bestD = h.m_82450_().m_82557_(a); }
        }
        if (best != null) return best;
        Vec3 d = a.m_82546_(b);
        return BlockHitResult.miss(b, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(b));
    }
}
