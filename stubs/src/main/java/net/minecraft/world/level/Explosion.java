// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Explosion (+ Forge's getPosition/getExploder): collects, no damage.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final float radius; // first float field: SecondaryDebrisHandler reads it by reflection
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.blockInteraction = blockInteraction;
    }

    /** Collects the blocks within the radius that are not air, hold no fluid (fluids resist blasts) and can be destroyed, then posts Detonate with the entities within twice the radius. */
    public void m_46061_() {
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        Vec3 centre = getPosition();
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos p = new BlockPos(c.m_123341_() + dx, c.m_123342_() + dy, c.m_123343_() + dz);
            BlockState s = level.m_8055_(p);
            if (!s.m_60795_() && s.getFluidState() == FluidState.EMPTY && s.m_60800_(level, p) >= 0 && Vec3.m_82512_(p).m_82554_(centre) <= radius) toBlow.add(p);
        }
        double d = radius * 2;
        List<Entity> hit = level.m_45933_(source, new AABB(x - d, y - d, z - d, x + d, y + d, z + d));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
    }

    /** Share of sample points of the entity's box from which the centre is not blocked. */
    public static float m_46064_(Vec3 centre, Entity e) {
        AABB b = e.m_20191_();
        int seen = 0, all = 0;
        for (int i = 0; i <= 2; i++) for (int j = 0; j <= 2; j++) for (int k = 0; k <= 2; k++, all++) {
            Vec3 p = new Vec3(b.f_82288_ + (b.f_82291_ - b.f_82288_) * i / 2, b.f_82289_ + (b.f_82292_ - b.f_82289_) * j / 2, b.f_82290_ + (b.f_82293_ - b.f_82290_) * k / 2);
            if (e.m_9236_().m_45547_(new ClipContext(p, centre, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).m_6662_() == HitResult.Type.MISS) seen++;
        }
        return (float) seen / all;
    }

    public List<BlockPos> m_46081_() { return toBlow; }

    public boolean m_254884_() { return blockInteraction != BlockInteraction.KEEP; }

    public Vec3 getPosition() { return new Vec3(x, y, z); }

    public Entity getExploder() { return source; }

    public enum BlockInteraction { KEEP, DESTROY }
}
