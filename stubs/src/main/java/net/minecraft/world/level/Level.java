// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: block map (air elsewhere), entity list, sounds, explosions; no chunks or lighting.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;

public abstract class Level implements LevelAccessor {
    /** Host record of a played sound. */
    public record Sound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public final RandomSource f_46441_;
    public final boolean f_46443_;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Host: every sound played in this level, in order. */
    public final List<Sound> sounds = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    protected Level(boolean clientSide) { this(clientSide, System.nanoTime()); }

    protected Level(boolean clientSide, long seed) { f_46443_ = clientSide; f_46441_ = RandomSource.m_216335_(seed); }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos.m_121878_(), Blocks.f_50016_.m_49966_()); }

    /** Replaces the block; false when outside the build height or when nothing changes. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos) || m_8055_(pos) == state) return false;
        if (state.m_60795_()) blocks.remove(pos.m_121878_()); else blocks.put(pos.m_121878_(), state);
        return true;
    }

    /** Host: setBlock with the usual flags (3). */
    public void setBlock(BlockPos pos, BlockState state) { m_7731_(pos, state, 3); }

    /** Within the build height (y -64..319); every column counts as a loaded chunk. */
    public boolean m_46749_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320; }

    public boolean m_5776_() { return f_46443_; }

    public long m_46467_() { return gameTime; }

    public RegistryAccess m_9598_() { return RegistryAccess.EMPTY; }

    public DamageSources damageSources() { return damageSources; }

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        entities.add(entity);
        entityAdded(entity);
        return true;
    }

    protected void entityAdded(Entity entity) {}

    /** Host: called by Entity once it is removed; it leaves the list. */
    public void entityRemoved(Entity entity) { if (entities.remove(entity)) entityLeft(entity); }

    protected void entityLeft(Entity entity) {}

    /** Host: the live entities. */
    public List<Entity> entities() { return List.copyOf(entities); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<? extends Player> m_6907_() { return m_6443_(Player.class, INFINITE, p -> true); }

    protected static final AABB INFINITE = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(x, y, z, sound, source, volume, pitch));
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** Client-only effect: a server level shows nothing (ClientLevel overrides). */
    public void m_7106_(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {}

    /** Client-only effect: a server level plays nothing (ClientLevel overrides). */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {}

    /** Runs an explosion: blocks collected, Detonate posted, then the listed blocks removed unless the interaction is NONE. */
    public Explosion m_254877_(Entity source, DamageSource damage, ExplosionDamageCalculator calc, double x, double y, double z,
                               float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion e = new Explosion(this, source, damage, calc, x, y, z, radius, fire,
                interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY);
        e.m_46061_();
        if (e.m_254884_()) for (BlockPos p : e.m_46081_()) m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        return e;
    }

    /** Host: one game tick: time + 1, then each live entity's tickCount + 1 and tick(). */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e.m_213877_()) continue;
            e.f_19797_++;
            e.m_8119_();
        }
    }

    /** Host: the level unloads (posts LevelEvent.Unload on the Forge bus). */
    public void unload() { MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(this)); }

    public enum ExplosionInteraction { NONE, BLOCK, TNT }
}
