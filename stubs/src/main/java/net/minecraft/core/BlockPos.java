// Stand-in for Minecraft 1.20.1's net.minecraft.core.BlockPos (only what the mod calls).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    // asLong layout: x 26 bits, z 26 bits, y 12 bits
    private static final int XZ_BITS = 26, Y_BITS = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos m_274446_(Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); }

    public BlockPos m_7494_() { return m_5484_(Direction.UP, 1); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    /**
     * With n equal to 0 this still builds a new position, whereas Minecraft returns the same
     * instance.
     */
    public BlockPos m_5484_(Direction d, int n) {
        return new BlockPos(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n);
    }

    public long m_121878_() {
        long m = (1L << XZ_BITS) - 1;
        return ((x & m) << (XZ_BITS + Y_BITS)) | ((z & m) << Y_BITS) | (y & ((1L << Y_BITS) - 1));
    }
    public static BlockPos m_122022_(long l) {
        return new BlockPos((int) (l >> (XZ_BITS + Y_BITS)),
                (int) (l << (64 - Y_BITS) >> (64 - Y_BITS)),
                (int) (l << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS)));
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
    }
}
