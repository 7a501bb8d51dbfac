/*
 * Runs a fragment projectile that moves itself each tick rather than relying on the parent's
 * movement. Each tick it applies drag and gravity to its motion, looks for an entity along the
 * segment to its next position, then clips that segment against blocks, moves, and plays sounds or
 * particles. An entity hit deals shrapnelDamage; a block hit is first offered to
 * BlocksInteraction.handleHit and otherwise ends in effects. On the server, state shared by all
 * instances caps how many projectiles are tracked, evicting the oldest, and limits how many hit
 * sounds play near one spot within a tick.
 */
package com.obnovio.shrapnelexplosionsmod.projectiles;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.ShrapnelExplosionsMod;
import com.obnovio.shrapnelexplosionsmod.logic.BlocksInteraction;
import com.obnovio.shrapnelexplosionsmod.particles.BulletHole.BulletHoleHandler;
import com.obnovio.shrapnelexplosionsmod.particles.ImpactSmoke.ImpactSmokeHandler;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class ShrapnelProjectile extends ThrowableItemProjectile {
    /**
     * Shared by all instances: the trail particle is resolved again only when the configured id
     * string differs from lastParticleConfig.
     */
    private static ParticleOptions cachedTrailParticle = null;
    private static String lastParticleConfig = "";
    /**
     * Server-side only; insertion order means the iterator's first element is the earliest-tracked
     * projectile, so eviction starts there.
     */
    private static final Set<ShrapnelProjectile> ACTIVE_SHRAPNEL = new LinkedHashSet<>();
    /**
     * Stays 0 unless set by the positional constructor or by m_7378_ reading a saved value.
     */
    private int maxActiveShrapnel;
    private boolean isTracked = false;
    private static long lastHitSoundTick = -1;
    /**
     * Positions of hit sounds played in the current tick; isSoundCanPlay clears it when the tick
     * changes, and m_8060_ adds to it.
     */
    public static final CopyOnWriteArrayList<Vec3> soundLocationsThisTick = new CopyOnWriteArrayList<>();
    private static final int MAX_LOCAL_SOUNDS = 2;
    /**
     * Squared distance, so the culling radius is 16 blocks.
     */
    private static final double SOUND_CULLING_RADIUS_SQR = 256.0d;
    private float shrapnelDamage = 0.0f;

    public ShrapnelProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ShrapnelProjectile(Level level, LivingEntity shooter) {
        super(ShrapnelExplosionsMod.SHRAPNEL_PROJECTILE.get(), shooter, level);
    }

    public ShrapnelProjectile(Level level, double x, double y, double z, float shrapnelDamage, int shrapnelCount) {
        super(ShrapnelExplosionsMod.SHRAPNEL_PROJECTILE.get(), x, y, z, level);
        this.shrapnelDamage = shrapnelDamage;
        // The cap is double the burst size, e.g. 30 fragments gives room for 60 tracked
        // projectiles.
        this.maxActiveShrapnel = shrapnelCount * 2;
    }

    /**
     * Returns the entity whose box, inflated by 0.3, the start-to-end segment enters closest to
     * start; returns null if none does. Candidates come from m_6443_ over a box swept by the
     * motion and padded by 0.5, filtered by m_5603_.
     */
    private EntityHitResult findHitEntity(Vec3 start, Vec3 end) {
        Vec3 motion = m_20184_();
        AABB searchBox = m_20191_().m_82369_(motion).m_82400_(0.5d);
        Entity hit = null;
        double minDist = Double.MAX_VALUE;
        for (Entity target : m_9236_().m_6443_(Entity.class, searchBox, this::m_5603_)) {
            AABB aabb = target.m_20191_().m_82400_(0.3d);
            Optional<Vec3> clipResult = aabb.m_82371_(start, end);
            if (clipResult.isPresent()) {
                double distance = start.m_82557_(clipResult.get());
                if (distance < minDist) {
                    hit = target;
                    minDist = distance;
                }
            }
        }
        if (hit == null) {
            return null;
        }
        return new EntityHitResult(hit);
    }

    protected Item m_7881_() {
        return Items.f_42749_;
    }

    /**
     * On an unregistered id, a type that is not itself ParticleOptions, or an exception while
     * parsing the id, it falls back to ParticleTypes.f_123777_.
     */
    private ParticleOptions getTrailParticle() {
        String currentConfig = ShrapnelConfig.TRAIL_PARTICLE_ID.get();
        // The null check also forces a lookup on the first call, when the cached id and config may
        // already match.
        if (!currentConfig.equals(lastParticleConfig) || cachedTrailParticle == null) {
            lastParticleConfig = currentConfig;
            try {
                ParticleType<?> rawType = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation(currentConfig));
                if (rawType instanceof ParticleOptions) {
                    cachedTrailParticle = (ParticleOptions) rawType;
                } else {
                    cachedTrailParticle = ParticleTypes.f_123777_;
                }
            } catch (Exception e) {
                cachedTrailParticle = ParticleTypes.f_123777_;
            }
        }
        return cachedTrailParticle;
    }

    public void m_8119_() {
        if (!m_9236_().m_46749_(m_20183_())) {
            m_146870_();
            return;
        }
        // This branch runs on the server only: 3 particles are sent, then the tick ends early.
        if (m_20077_() && !m_9236_().f_46443_) {
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_(), m_20189_(), 3, 0.1d, 0.1d, 0.1d, 0.02d);
            m_146870_();
            return;
        }
        if (!m_9236_().f_46443_) {
            // Tracking starts on the first server tick rather than in a constructor.
            if (!this.isTracked) {
                ACTIVE_SHRAPNEL.add(this);
                this.isTracked = true;
            }
            // Each projectile enforces its own cap on the shared set, so instances built with
            // different counts apply different limits.
            while (ACTIVE_SHRAPNEL.size() > this.maxActiveShrapnel) {
                Iterator<ShrapnelProjectile> it = ACTIVE_SHRAPNEL.iterator();
                if (it.hasNext()) {
                    ShrapnelProjectile oldest = it.next();
                    it.remove();
                    if (oldest != null && !oldest.m_213877_()) {
                        oldest.m_146870_();
                    }
                }
            }
        }
        Vec3 pos = m_20182_();
        Vec3 vel = m_20184_();
        // Taken before drag and gravity, so the hit and whistle checks below use the speed the
        // tick started with.
        double speedSqr = vel.m_82556_();
        double airResistance = 0.99d;
        double gravity = 0.05d;
        // Example: motion (1, 0, 0) becomes (0.99, -0.05, 0).
        vel = new Vec3(vel.f_82479_ * airResistance, vel.f_82480_ * airResistance - gravity, vel.f_82481_ * airResistance);
        m_20256_(vel);
        if (m_20069_()) {
            // Applied after drag, so in the same example the result is (0.396, -0.02, 0).
            vel = vel.m_82490_(0.4d);
            m_20256_(vel);
            if (m_9236_().f_46443_) {
                if (this.f_19797_ % 2 == 0) {
                    m_9236_().m_7106_(ParticleTypes.f_123795_, m_20185_(), m_20186_(), m_20189_(), 0.0d, 0.1d, 0.0d);
                }
                if (this.f_19797_ % 15 == 0) {
                    m_9236_().m_7785_(m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11773_, SoundSource.AMBIENT, 0.8f, 1.2f, false);
                }
            }
        }
        Vec3 nextPos = pos.m_82549_(vel);
        // Same threshold as m_5603_ and m_5790_: below a squared speed of 1, entity collisions are
        // not searched.
        if (speedSqr >= 1.0d) {
            EntityHitResult entityHit = findHitEntity(pos, nextPos);
            if (entityHit != null) {
                // Returning here skips the block clip, the move and the age check for this tick.
                m_5790_(entityHit);
                return;
            }
        }
        // Fluids are ignored in the clip, so water does not stop the projectile here; the m_20069_
        // branch above only slows it.
        BlockHitResult blockHit = m_9236_().m_45547_(new ClipContext(pos, nextPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            m_8060_(blockHit);
        }
        // Motion is read again instead of reusing vel, so the move uses whatever value is current
        // after the block-hit step.
        Vec3 finalVel = m_20184_();
        m_6034_(m_20185_() + finalVel.f_82479_, m_20186_() + finalVel.f_82480_, m_20189_() + finalVel.f_82481_);
        if (!m_9236_().f_46443_) {
            // A 5% chance per server tick while the starting squared speed is above 0.5; pitch
            // falls between 0.8 and 1.2.
            if (speedSqr > 0.5d && this.f_19796_.m_188501_() < 0.05d) {
                float pitch = 0.8f + (this.f_19796_.m_188501_() * 0.4f);
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ShrapnelExplosionsMod.FLYING_WHISTLE.get(), SoundSource.NEUTRAL, ShrapnelConfig.SHRAPNEL_WHISTLE_VOLUME.get().floatValue(), pitch);
            }
        } else if (ShrapnelConfig.SHOW_TRAIL.get() && this.f_19797_ % 2 == 0) {
            m_9236_().m_7106_(getTrailParticle(), m_20185_(), m_20186_(), m_20189_(), 0.0d, 0.0d, 0.0d);
        }
        m_20073_();
        m_20101_();
        // The 100-tick age limit ends a fragment that never hits anything.
        if (this.f_19797_ > 100) {
            m_146870_();
        }
    }

    /**
     * Also the filter for findHitEntity: slow projectiles match no entity, and debris, other
     * shrapnel, item entities and experience orbs are never targets.
     */
    protected boolean m_5603_(Entity target) {
        if (m_20184_().m_82556_() < 1.0d || (target instanceof BlockDebrisProjectile) || (target instanceof ShrapnelProjectile) || (target instanceof ItemEntity) || (target instanceof ExperienceOrb)) {
            return false;
        }
        return super.m_5603_(target);
    }

    protected void m_5790_(EntityHitResult result) {
        // The client does no damage; it only calls m_146870_.
        if (m_9236_().f_46443_) {
            m_146870_();
            return;
        }
        double velocitySqr = m_20184_().m_82556_();
        if (velocitySqr < 1.0d) {
            m_146870_();
            return;
        }
        super.m_5790_(result);
        Entity entity = result.m_82443_();
        // Both branches apply shrapnelDamage and call m_146870_; when m_21275_ returns true for
        // the damage source, this one also plays SoundEvents.f_12346_ first.
        if (entity instanceof LivingEntity living && living.m_21275_(m_269291_().m_269390_(this, m_19749_()))) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.0f);
            living.m_6469_(m_269291_().m_269390_(this, m_19749_()), this.shrapnelDamage);
            m_146870_();
            return;
        }
        result.m_82443_().m_6469_(m_269291_().m_269390_(this, m_19749_()), this.shrapnelDamage);
        m_146870_();
    }

    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        BlockPos pos = result.m_82425_();
        BlockState state = m_9236_().m_8055_(pos);
        // When handleHit returns true, this method returns before m_146870_ and without effects.
        if (BlocksInteraction.handleHit(this, result, state)) {
            return;
        }
        if (!m_9236_().f_46443_) {
            Vec3 myPos = m_20182_();
            if (isSoundCanPlay(myPos)) {
                SoundType soundType = state.getSoundType(m_9236_(), pos, this);
                // Pitch falls between 1.3 and 1.7.
                float pitchJitter = 1.3f + (this.f_19796_.m_188501_() * 0.4f);
                float volume = ShrapnelConfig.SHRAPNEL_HIT_VOLUME.get().floatValue();
                // A slow hit plays at no more than 0.5 volume, e.g. a configured 1.0 becomes 0.5.
                if (m_20184_().m_82556_() < 1.0d) {
                    volume = Math.min(0.5f, volume);
                }
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), soundType.m_56775_(), SoundSource.BLOCKS, volume, pitchJitter);
                // Recorded only when the sound actually plays, so suppressed hits do not count
                // toward the limit.
                soundLocationsThisTick.add(myPos);
            }
            ((ServerLevel) m_9236_()).m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), m_20185_(), m_20186_(), m_20189_(), 10, 0.1d, 0.1d, 0.1d, 0.05d);
            BulletHoleHandler.createHoleParticle(result, m_9236_(), pos, state, this);
            ImpactSmokeHandler.createSmokeParticle(result, m_9236_());
        }
        m_146870_();
    }

    /**
     * Counts this tick's recorded sounds within 16 blocks of myPos; with two already there, a
     * third hit is silent. It only checks the limit: the caller must add the position after
     * playing.
     */
    public boolean isSoundCanPlay(Vec3 myPos) {
        long currentTick = m_9236_().m_46467_();
        if (currentTick != lastHitSoundTick) {
            lastHitSoundTick = currentTick;
            soundLocationsThisTick.clear();
        }
        int localSoundsPlayed = 0;
        for (Vec3 soundPos : soundLocationsThisTick) {
            if (soundPos.m_82557_(myPos) < SOUND_CULLING_RADIUS_SQR) {
                localSoundsPlayed++;
            }
        }
        return localSoundsPlayed < MAX_LOCAL_SOUNDS;
    }

    public void m_142687_(Entity.RemovalReason reason) {
        // Keeps the shared set from holding removed projectiles, so the cap counts only tracked
        // instances.
        if (!m_9236_().f_46443_ && this.isTracked) {
            ACTIVE_SHRAPNEL.remove(this);
            this.isTracked = false;
        }
        super.m_142687_(reason);
    }

    /**
     * Empties the shared set but leaves each instance's isTracked flag unchanged.
     */
    public static void clearQueues() {
        ACTIVE_SHRAPNEL.clear();
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        nbt.m_128350_("ShrapnelDamage", this.shrapnelDamage);
        nbt.m_128405_("MaxActiveShrapnel", this.maxActiveShrapnel);
    }

    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        // Missing keys leave the constructor values in place.
        if (nbt.m_128441_("ShrapnelDamage")) {
            this.shrapnelDamage = nbt.m_128457_("ShrapnelDamage");
        }
        if (nbt.m_128441_("MaxActiveShrapnel")) {
            this.maxActiveShrapnel = nbt.m_128451_("MaxActiveShrapnel");
        }
    }
}
