// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.VoxelShape: one box or nothing (only what the mod calls).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class VoxelShape {
    private final AABB box; // in block-local coordinates, null = empty

    VoxelShape(AABB box) { this.box = box; }

    public boolean m_83281_() { return box == null; }

    public AABB m_83215_() {
        if (box == null) throw new UnsupportedOperationException("No bounds for an empty shape");
        return box;
    }

    /** Host: segment against the shape placed at pos (vanilla VoxelShape.clip); null when missed. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        return box == null ? null : box.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).clip(from, to, pos);
    }
}
