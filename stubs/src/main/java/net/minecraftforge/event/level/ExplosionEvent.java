// Stand-in for Forge 47's net.minecraftforge.event.level.ExplosionEvent (+ Detonate), posted on the FORGE bus.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) { this.level = level; this.explosion = explosion; }

    public Level getLevel() { return level; }

    public Explosion getExplosion() { return explosion; }

    /** Fired after the explosion collected its blocks and entities, before they are affected. */
    public static class Detonate extends ExplosionEvent {
        /** entityList: the entities in reach (nothing here reads them back). */
        public Detonate(Level level, Explosion explosion, List<Entity> entityList) { super(level, explosion); }

        /** The explosion's own (mutable) list of blocks to destroy. */
        public List<BlockPos> getAffectedBlocks() { return getExplosion().m_46081_(); }
    }
}
