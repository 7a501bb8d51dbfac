/*
 * Models a flying chunk of a broken block that carries a synced block state and mass, moves by its
 * own swept ray checks instead of the parent's motion, bounces off or is consumed by blocks, and
 * damages entities it strikes. Each m_8119_ call first discards the chunk in several early cases,
 * then decides whether it is still, moves it with an entity check followed by a block check,
 * applies drag and gravity, updates the global caps and emits particles. Two static LinkedHashSets
 * shared by all instances track flying and resting debris on the server side, and when either
 * exceeds its configured cap the earliest inserted member is evicted and removed. Config limits
 * are read into static fields when the class loads and reread each time the positional constructor
 * runs.
 */
package com.obnovio.shrapnelexplosionsmod.projectiles;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.ShrapnelExplosionsMod;
import com.obnovio.shrapnelexplosionsmod.logic.BlocksDebrisInteraction;
import com.obnovio.shrapnelexplosionsmod.particles.ModParticles;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * While the chunk moves, m_8119_ does the movement itself; the parent's m_6075_ runs only for
 * still debris.
 */
public class BlockDebrisProjectile extends ThrowableProjectile {

    /**
     * Counts consecutive still updates and is reset to 0 on every moving update, so it reads 0 for
     * flying debris.
     */
    public int getGroundTime() {
        return this.groundTime;
    }

    // --- DATA & CONFIG ---
    private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE = SynchedEntityData.m_135353_(BlockDebrisProjectile.class, EntityDataSerializers.f_135034_);
    /**
     * Mirrors the mass field in synced data so getMass can read it on the side without the server
     * field; m_8097_ registers a default of 1.0.
     */
    private static final EntityDataAccessor<Float> DATA_MASS = SynchedEntityData.m_135353_(BlockDebrisProjectile.class, EntityDataSerializers.f_135029_);

    /**
     * Material factor that m_5790_ scales by speed/1.5; when it is 0, findHitEntity can skip the
     * entity search for slow light chunks.
     */
    private float damage = 2.0F;
    /**
     * Server-side copy read directly by findHitEntity and m_5790_, bypassing getMass.
     */
    private float mass = 1.0F;
    /**
     * A negative value means not yet read; getMass fills it from DATA_MASS on its first
     * client-side call and returns the cached value from then on.
     */
    private float cachedMass = -1.0F;

    /**
     * Kept separately on each side: manageLists increments it on the server and client branches
     * independently.
     */
    private int groundTime = 0;
    /**
     * Static, so one value applies to every instance; refreshed by the positional constructor.
     */
    private static int MAX_GROUND_TIME = ShrapnelConfig.DEBRIS_GROUND_LIFETIME.get();

    // Fail-safe: Absolute max lifetime (at least 300 ticks)
    private static int GLOBAL_DEBRIS_LIFE_TIME = Math.max(300, ShrapnelConfig.DEBRIS_GROUND_LIFETIME.get());
    /**
     * Number of block particles per trail burst in spawnParticles; zero or less turns those
     * particles off.
     */
    private static int MAX_DEBRIS_PARTICLES = ShrapnelConfig.MAX_DEBRIS_PARTICLES.get();

    // --- PERFORMANCE CACHES ---
    private static final Set<BlockDebrisProjectile> RESTING_DEBRIS = new LinkedHashSet<>();
    /**
     * Cap on the resting set; exceeding it evicts the earliest resting chunk.
     */
    private static int MAX_GLOBAL_RESTING = ShrapnelConfig.MAX_STATIC_DEBRIS.get();

    // FLAG 1: Resting state (Still, counts against MAX_GLOBAL_RESTING)
    private boolean isResting = false;

    // --- FLYING CACHE ---
    private static final Set<BlockDebrisProjectile> FLYING_DEBRIS = new LinkedHashSet<>();
    /**
     * Cap on the flying set; exceeding it evicts the earliest flying chunk.
     */
    private static int MAX_GLOBAL_FLYING = ShrapnelConfig.MAX_FLYING_DEBRIS.get();
    // FLAG 2: Flying state (Moving, counts against MAX_GLOBAL_FLYING)
    private boolean isFlyingCounted = false;

    // FLAG 3: Marks this entity as loaded from saved NBT. Used to force discard on load.
    private boolean loadedFromNbt = false;

    // --- CONSTRUCTORS ---
    public BlockDebrisProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        // Leaves the block state at the default registered in m_8097_ and does not refresh the
        // static config limits.
        super(type, level);
    }

    /**
     * Sets the block state, then rereads every static limit, so a config change takes effect for
     * all existing debris once the next chunk is built this way.
     */
    public BlockDebrisProjectile(Level level, double x, double y, double z, BlockState state) {
        super(ShrapnelExplosionsMod.BLOCK_DEBRIS.get(), x, y, z, level);
        this.setBlockState(state);
        MAX_GROUND_TIME = ShrapnelConfig.DEBRIS_GROUND_LIFETIME.get();
        MAX_GLOBAL_RESTING = ShrapnelConfig.MAX_STATIC_DEBRIS.get();
        MAX_GLOBAL_FLYING = ShrapnelConfig.MAX_FLYING_DEBRIS.get();
        // The floor keeps the overall lifetime at least 300: a ground lifetime of 200 gives 300,
        // while 600 gives 600.
        GLOBAL_DEBRIS_LIFE_TIME = Math.max(300, ShrapnelConfig.DEBRIS_GROUND_LIFETIME.get());
        MAX_DEBRIS_PARTICLES = ShrapnelConfig.MAX_DEBRIS_PARTICLES.get();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8097_() {
        // Defaults registered before any setter runs; the mass default of 1.0 matches the field
        // initializer.
        this.f_19804_.m_135372_(DATA_BLOCK_STATE, Blocks.f_50016_.m_49966_());
        this.f_19804_.m_135372_(DATA_MASS, 1.0F);
    }

    public void setBlockState(BlockState state) {
        this.f_19804_.m_135381_(DATA_BLOCK_STATE, state);
    }

    public BlockState getBlockState() {
        return this.f_19804_.m_135370_(DATA_BLOCK_STATE);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setMass(float mass) {
        // Keeps the field and the synced entry equal; the field drives server physics and damage,
        // the synced entry feeds getMass on the client.
        this.mass = mass;
        this.f_19804_.m_135381_(DATA_MASS, mass);
    }

    public float getMass() {
        // On the server the field is returned directly and the cache is never touched.
        if (!m_9236_().f_46443_) return mass;
        if (cachedMass < 0) {
            cachedMass = this.f_19804_.m_135370_(DATA_MASS);
        }
        return cachedMass;
    }

    //CUSTOM SWEPT COLLISION
    private net.minecraft.world.phys.EntityHitResult findHitEntity(Vec3 start, Vec3 end) {
        Vec3 motion = this.m_20184_();
        double speedSqr = motion.m_82556_();

        // Skips the search when damage is 0 and squared momentum is under 4, i.e. speed times mass
        // below 2: mass 1 at speed 1.5 gives 2.25 and skips, while mass 2 at speed 1.1 gives 4.84
        // and searches.
        if (damage == 0 && speedSqr * (mass * mass) < 4.0) return null;

        // The search box covers the whole step plus 0.5 padding, and candidates pass through the
        // m_5603_ override, which already rejects removed or slow debris and other debris,
        // shrapnel, items and orbs.
        AABB searchBox = this.m_20191_().m_82369_(motion).m_82400_(0.5);
        Entity hit = null;
        double minDist = Double.MAX_VALUE;
        List<Entity> entities = this.m_9236_().m_6443_(Entity.class, searchBox, this::m_5603_);

        for (Entity target : entities) {
            // Target boxes are grown by 0.3 so a near miss along the segment still counts as a
            // hit.
            AABB aabb = target.m_20191_().m_82400_(0.3);
            Optional<Vec3> clipResult = aabb.m_82371_(start, end);

            if (clipResult.isPresent()) {
                Vec3 hitVec = clipResult.get();
                // Squared distance to the entry point is enough to pick the nearest target, since
                // only the order matters.
                double d = start.m_82557_(hitVec);
                if (d < minDist) {
                    minDist = d;
                    hit = target;
                }
            }
        }
        // Returns null when no inflated box crosses the start-to-end segment.
        return hit == null ? null : new net.minecraft.world.phys.EntityHitResult(hit);
    }

    /**
     * Drag and gravity both grow with mass: mass 0.5 gives drag 0.95 and gravity 0.045, mass 1
     * gives 0.97 and 0.05, mass 5 gives 0.984 and 0.09, and mass 20 caps drag at 0.989 with
     * gravity 0.24.
     */
    private void applyPhysics(boolean currentlyStill) {
        if (!currentlyStill) {
            float mass = this.getMass();

            // Downward acceleration and air friction multiplier
            double gravityEffect = 0.04 + (mass * 0.01);
            Vec3 motion = this.m_20184_();
            double airResistance;

            if (mass <= 1.0) {
                // Light debris: Base friction 0.93 + spread.
                airResistance = 0.93f + (mass * 0.04f);
            } else {
                // Heavy debris (Stone, etc.): Base 0.979 + spread scaled by mass, capped at 10.
                airResistance = 0.979 + (Math.min(mass, 10.0f) / 1000.0);
            }

            // Gravity is subtracted after drag, so it is not damped on the update it is applied.
            this.m_20334_(
                    motion.f_82479_ * airResistance,
                    (motion.f_82480_ * airResistance) - gravityEffect,
                    motion.f_82481_ * airResistance
            );
        } else {
            // Still debris has its velocity zeroed so no residual drift builds up between updates.
            this.m_20256_(Vec3.f_82478_);
        }
    }
    /**
     * On the server each chunk belongs to at most one of the two sets, and the flags mirror
     * membership so m_142687_ knows which set to leave.
     */
    private void manageLists(boolean currentlyStill) {
        if (!this.m_9236_().f_46443_) {
            if (!currentlyStill) {
                // --- STATE: FLYING ---

                // 1. Cleanup: If previously resting, remove from list
                if (isResting) {
                    isResting = false;
                    RESTING_DEBRIS.remove(this);
                }

                // 2. Add to Flying List if not present
                if (!isFlyingCounted) {
                    isFlyingCounted = true;
                    FLYING_DEBRIS.add(this);
                }

                // 3. FAIL-SAFE: Enforce Flying Cap
                while (FLYING_DEBRIS.size() > MAX_GLOBAL_FLYING) {
                    // LinkedHashSet iterates in insertion order, so the first element is the
                    // earliest chunk to enter the set, and the loop evicts until the size is
                    // within the cap.
                    Iterator<BlockDebrisProjectile> it = FLYING_DEBRIS.iterator();
                    if (it.hasNext()) {
                        BlockDebrisProjectile oldestFlying = it.next();
                        // Removing through the iterator before m_146870_ makes the size drop on
                        // every pass, so the loop ends even if the evicted chunk's removal hook
                        // never touches the set; a fresh iterator each pass keeps that hook from
                        // invalidating it.
                        it.remove(); // Remove from list immediately
                        // Check logic validity
                        if (oldestFlying != null && !oldestFlying.m_213877_()) {
                            oldestFlying.m_146870_();
                        }
                    }
                }

                // Any movement restarts the ground timer, so only an unbroken still stretch can
                // time out.
                groundTime = 0;

            } else {
                // --- STATE: RESTING ---

                // 1. Cleanup: If previously flying, remove from list
                if (isFlyingCounted) {
                    // Leaves the flying set before joining the resting set, keeping the two counts
                    // disjoint.
                    isFlyingCounted = false;
                    FLYING_DEBRIS.remove(this);
                }

                // 2. Add to Resting List if not present
                if (!isResting) {
                    isResting = true;
                    RESTING_DEBRIS.add(this);
                }

                // 3. FAIL-SAFE: Enforce Resting Cap
                while (RESTING_DEBRIS.size() > MAX_GLOBAL_RESTING) {
                    // Same eviction as the flying cap, applied to the earliest resting chunk.
                    Iterator<BlockDebrisProjectile> it = RESTING_DEBRIS.iterator();
                    if (it.hasNext()) {
                        BlockDebrisProjectile oldestResting = it.next();
                        it.remove(); // Remove from list immediately
                        if (oldestResting != null && !oldestResting.m_213877_()) {
                            oldestResting.m_146870_();
                        }
                    }
                }

                // 4. Standard Timeout logic
                groundTime++;

                // With MAX_GROUND_TIME at 200, the 200th consecutive still update removes the
                // chunk.
                if (groundTime >= MAX_GROUND_TIME) {
                    this.m_146870_();
                    return;
                }
            }
        } else {
            // Client-side standard timeout
            if (currentlyStill) {
                // The client side keeps its own counter and removes its copy on the same
                // threshold.
                groundTime++;
                if (groundTime >= MAX_GROUND_TIME) this.m_146870_();
            } else {
                // Client movement also restarts the timer.
                groundTime = 0;
            }
        }
    }

    /**
     * Client trail effects run only when f_19797_ is a multiple of 3 and speedSqr exceeds 0.05
     * (about 0.22 blocks per update); the realistic smoke runs on the server under the same gate.
     */
    private void spawnParticles(double speedSqr) {

        if (this.m_9236_().f_46443_) {
            boolean isMoving = this.f_19797_ % 3 == 0 && speedSqr > 0.05;

            if (isMoving) {
                BlockState state = this.getBlockState();

                // Metal debris spawns no block particles
                boolean isMetal = BlocksDebrisInteraction.isMetal(state);

                // --- Trail Debris (The broken chunks) ---
                if (MAX_DEBRIS_PARTICLES > 0) {
                    // Metal debris sheds no block particles; other debris emits
                    // MAX_DEBRIS_PARTICLES particles, each placed and pushed at most 0.05
                    // off-centre per axis.
                    if (!isMetal){
                        // Non-Metal Naturally Break Off
                        BlockParticleOption particleOptions = new BlockParticleOption(ParticleTypes.f_123794_, state);
                        // Spawn debris particles if not disabled
                        for (int i = 0; i < MAX_DEBRIS_PARTICLES; i++) {
                            this.m_9236_().m_7106_(particleOptions,
                                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.1,
                                    this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 0.1,
                                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.1,
                                    (this.f_19796_.m_188500_() - 0.5) * 0.1,
                                    (this.f_19796_.m_188500_() - 0.5) * 0.1,
                                    (this.f_19796_.m_188500_() - 0.5) * 0.1);
                        }
                    }
                }
                if (ShrapnelConfig.SHOW_DEBRIS_TRAIL.get()) {
                    // --- VANILLA TRAIL RENDER MODE ---
                    if (ShrapnelConfig.DEBRIS_TRAIL_RENDER.get() == ShrapnelConfig.RenderMode.VANILLA) {
                        // A 70% chance of one trail particle drifting slightly sideways, with
                        // vertical speed between -0.22 and -0.02.
                        if (this.f_19796_.m_188500_() < 0.7) {
                            this.m_9236_().m_7106_(ParticleTypes.f_123777_,
                                    this.m_20185_(),
                                    this.m_20186_(),
                                    this.m_20189_(),
                                    (this.f_19796_.m_188500_() - 0.5) * 0.02,
                                    -0.02 + (this.f_19796_.m_188500_() * -0.2),
                                    (this.f_19796_.m_188500_() - 0.5) * 0.02);
                        }
                    }
                }
            }
        }

        // Realistic mode is produced on the server and sent to each nearby player, not spawned
        // locally.
        if (ShrapnelConfig.SHOW_DEBRIS_TRAIL.get()) {
            if (ShrapnelConfig.DEBRIS_TRAIL_RENDER.get() == ShrapnelConfig.RenderMode.REALISTIC) {
                // --- REALISTIC TRAIL RENDER MODE (SERVER SIDE) ---
                if (!this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0 && speedSqr > 0.05) {
                    BlockState state = this.getBlockState();
                    double baseChance = ShrapnelConfig.DEBRIS_SMOKE_SPAWN_CHANCE.get();
                    // For states in BlockTags.f_13035_ the configured chance is capped at 0.2: a
                    // setting of 0.5 becomes 0.2, while 0.1 stays 0.1.
                    double trailSpawnChance = state.m_204336_(BlockTags.f_13035_) ? Math.min(baseChance, 0.2) : baseChance;

                    if (this.f_19796_.m_188500_() < trailSpawnChance) {
                        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
                        // Compared with squared player distance, which gives a 150-block radius
                        // without a square root.
                        double maxDistanceSqr = 150.0 * 150.0;
                        double px = this.m_20185_();
                        double py = this.m_20186_();
                        double pz = this.m_20189_();

                        var smokeParticle = new BlockParticleOption(ModParticles.DEBRIS_SMOKE.get(), state);

                        // Direction values are drawn once per puff, so every player in range
                        // receives identical puffs; the work grows with smokeCount times the
                        // player count.
                        int smokeCount = ShrapnelConfig.DEBRIS_SMOKE_COUNT.get();
                        for (int i = 0; i < smokeCount; i++) {

                            double smokeDx = (this.f_19796_.m_188500_() - 0.5) * 0.02;
                            double smokeDy = -0.02 + (this.f_19796_.m_188500_() * -0.2);
                            double smokeDz = (this.f_19796_.m_188500_() - 0.5) * 0.02;

                            for (ServerPlayer player : serverLevel.m_6907_()) {
                                if (player.m_20275_(px, py, pz) <= maxDistanceSqr) {
                                    // forced is true for 'always visible'
                                    serverLevel.m_8624_(player, smokeParticle, true, px, py, pz, 0, smokeDx, smokeDy, smokeDz, 1.0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    @Override
    public boolean m_6063_() {
        return false;
    }
    // CORE PHYSICS LOOP
    @Override
    public void m_8119_() {
        // If this entity was loaded from disk, force-discard it immediately.
        if (loadedFromNbt) {
            // m_7378_ sets this flag and m_7380_ writes nothing, so saved debris is never restored
            // and is removed on its first update.
            this.m_146870_();
            return;
        }

        // Removed whenever the level check m_46749_ on its block position fails, before any motion
        // is computed.
        if (!this.m_9236_().m_46749_(this.m_20183_())) {
            this.m_146870_();
            return;
        }

        // On the server, when m_20077_ holds, three particles are sent and the chunk is removed at
        // once.
        if (this.m_20077_() && !this.m_9236_().f_46443_) {
            ((ServerLevel)this.m_9236_()).m_8767_(ParticleTypes.f_123755_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 3, 0.1, 0.1, 0.1, 0.02);
            this.m_146870_();
            return;
        }

        double speedSqr = this.m_20184_().m_82556_();
        // The still threshold is a speed of 0.1, the same cutoff m_8060_ uses to zero slow
        // bounces.
        boolean currentlyStill = speedSqr < 0.01;

        if (currentlyStill) {
            // Probes the block 0.2 below the bottom of the bounding box, because a still chunk is
            // only truly resting if something is under it.
            BlockPos posBelow = BlockPos.m_274561_(this.m_20185_(), this.m_20191_().f_82289_ - 0.2, this.m_20189_());
            BlockState stateBelow = this.m_9236_().m_8055_(posBelow);
            // When the shape test m_83281_ holds for that block, the chunk counts as moving again,
            // so applyPhysics restarts gravity, for example after its support is broken.
            if (stateBelow.m_60812_(this.m_9236_(), posBelow).m_83281_()) currentlyStill = false;
        }

        // If it moves, run motion block
        if (!currentlyStill) {
            Vec3 pos = this.m_20182_();
            // The velocity is captured before the water slowdown and replaced by the damped value
            // inside the water branch.
            Vec3 vel = this.m_20184_();

            //WATER PHYSICS
            // Check if the entity is submerged in water
            if (this.m_20069_()) {
                // Periodically spawn water bubbles
                if (this.f_19797_ % 3 == 0) {
                    // Three particles every third update, each placed a quarter step back along
                    // the current velocity.
                    for (int j = 0; j < 3; ++j) {
                        var velocity = this.m_20184_();

                        this.m_9236_().m_7106_(ParticleTypes.f_123795_,
                                this.m_20185_() - velocity.f_82479_ * 0.25D,
                                this.m_20186_() - velocity.f_82480_ * 0.25D,
                                this.m_20189_() - velocity.f_82481_ * 0.25D,
                                vel.f_82479_, vel.f_82480_, vel.f_82481_);
                    }
                }

                // Slow down the projectile to simulate water friction
                vel = vel.m_82490_(0.75F);
                // The damped velocity is stored, so both the ray end point and the final move use
                // it.
                this.m_20256_(vel);
            }

            Vec3 nextPos = pos.m_82549_(vel);

            // The entity check runs only above speedSqr 0.64 (speed 0.8), the same cutoff as
            // m_5603_, so slower debris never strikes entities.
            if (vel.m_82556_() > 0.64) {
                EntityHitResult entityHit = findHitEntity(pos, nextPos);
                if (entityHit != null) {
                    this.m_5790_(entityHit);
                    // An entity hit ends the update early: no move, physics, list bookkeeping,
                    // particles or lifetime check, since m_5790_ either removes the chunk or sends
                    // it back.
                    return;
                }
            }

            // The block ray uses outline shapes and ignores fluids, so debris passes through water
            // and reacts only to solid geometry.
            BlockHitResult blockHit = this.m_9236_().m_45547_(
                    new ClipContext(pos, nextPos,
                            ClipContext.Block.OUTLINE,
                            ClipContext.Fluid.NONE,
                            this)
            );

            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                // The hit handler may consume the chunk through BlocksDebrisInteraction or rewrite
                // its velocity and position for a bounce.
                this.m_8060_(blockHit);
            }

            //Always move the entity by its current velocity
            Vec3 finalVel = this.m_20184_();
            // Velocity is reread after any bounce, and because m_8060_ placed the chunk one
            // new-velocity step behind a point 0.05 off the face, this move lands it exactly on
            // that point.
            this.m_6034_(this.m_20185_() + finalVel.f_82479_, this.m_20186_() + finalVel.f_82480_, this.m_20189_() + finalVel.f_82481_);

            //Recalculate physics
            this.m_20101_();
            this.m_20073_();
            // Drag and gravity are applied after moving, so they shape the next update's step.
            applyPhysics(currentlyStill);
        } else {
            // Still debris falls back to the parent's m_6075_ instead of the custom motion.
            this.m_6075_();
        }

        // PROCESS REMAINING TICK
        // This block manages list logic (RESTING and FLYING)
        manageLists(currentlyStill);
        // Runs even if manageLists has just removed the chunk this update.
        spawnParticles(speedSqr);

        // Always clean up old entities
        if (this.f_19797_ > GLOBAL_DEBRIS_LIFE_TIME) {
            // Hard cap on age, independent of the ground timer, so even debris that keeps moving
            // is removed after GLOBAL_DEBRIS_LIFE_TIME.
            this.m_146870_();
        }
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Removed or slow chunks (speedSqr under 0.64) match nothing.
        if (this.m_213877_()) return false;
        if (this.m_20184_().m_82556_() < 0.64) return false;

        // Skip other debris, shrapnel, items and experience orbs
        if (target instanceof BlockDebrisProjectile ||
                target instanceof ShrapnelProjectile ||
                target instanceof ItemEntity ||
                target instanceof ExperienceOrb) {
            return false;
        }
        // Remaining targets fall back to the parent's rules.
        return super.m_5603_(target);
    }

    @Override
    protected void m_5790_(net.minecraft.world.phys.EntityHitResult result) {
        // The parent handler runs first; the damage below comes on top of it.
        super.m_5790_(result);

        double speed = this.m_20184_().m_82553_();

        // Spawn impact particles (Visual Only)
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Ten block particles at the impact point on the server, whatever the speed.
            serverLevel.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, this.getBlockState()),
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    10,
                    0.1, 0.1, 0.1,
                    0.05
            );
        }

        // PHYSICS CHECK: Only apply damage if moving fast enough.
        // 0.7 blocks/tick is approximately 14 blocks/second
        if (speed > 0.7) {

            // DAMAGE CALCULATION:
            // Damage is purely determined by Mass, Speed, and Material Brittleness
            float kineticDamage = (float)((speed * this.mass) / 2.0);
            // Worked example: speed 1.5, mass 2, damage 2 gives kinetic 1.5 plus material 2 for
            // 3.5; mass 1 with damage 0 at speed 0.8 gives only 0.4 and deals nothing.
            float materialDamage = this.damage * (float)(speed / 1.5);
            float finalDamage = kineticDamage + materialDamage;

            if (finalDamage >= 1.0f) {
                Entity target = result.m_82443_();

                // When m_21275_ holds for a living target, the chunk plays a sound, deals double
                // damage and rebounds alive; a living target failing that test takes plain damage
                // below.
                if (target instanceof LivingEntity livingTarget && livingTarget.m_21275_(this.m_269291_().m_269390_(this, this.m_19749_()))) {
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_12346_,
                            SoundSource.PLAYERS, 1.0f, 1.0f);

                    // The doubled value applies only in this branch: 3.5 becomes 7.
                    livingTarget.m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), finalDamage * 2);

                    Vec3 motion = this.m_20184_();
                    // Reverses the velocity at half strength and adds jitter of up to 0.1 sideways
                    // and 0 to 0.3 upward, so the chunk rebounds off the target.
                    this.m_20256_(motion.m_82490_(-0.5).m_82520_(
                            (this.f_19796_.m_188500_() - 0.5) * 0.2,
                            this.f_19796_.m_188500_() * 0.3,
                            (this.f_19796_.m_188500_() - 0.5) * 0.2
                    ));

                    // Skips the removal at the end, so this chunk keeps flying after the rebound.
                    return;
                }

                // Non-living targets and living ones failing m_21275_ take the undoubled damage.
                target.m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), finalDamage);
            }
        }

        // Every path except the living rebound removes the chunk, including hits too slow or too
        // weak to deal damage.
        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Velocity is read before any change, so the bounce uses the incoming motion.
        Vec3 velocity = this.m_20184_();
        Direction face = result.m_82434_();
        BlockPos pos = result.m_82425_();
        BlockState hitState = this.m_9236_().m_8055_(pos);

        // Check for Breakable Cleanup (Destruction)
        if (BlocksDebrisInteraction.handleHit(this, result, hitState)) {
            // When handleHit reports that it dealt with the hit, no bounce, sound or particles
            // follow.
            return;
        }

        // NORMAL IMPACT (Bouncing)
        Vec3 normal = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
        // A negative dot means the chunk moves into the face; otherwise the whole bounce is
        // skipped and the velocity stays as it was.
        double dot = velocity.m_82526_(normal);

        if (dot < 0) {
            // Sound and particles are server-only; the bounce itself runs on both sides.
            if (!this.m_9236_().f_46443_) {

                BlockState debrisState = this.getBlockState();
                SoundType soundType = debrisState.m_60827_();
                double speed = velocity.m_82553_();

                // SOUND: Block-sound based hit with jitter for "texture"
                if (speed > 1.0 && this.f_19797_ % 2 == 0 && this.f_19796_.m_188501_() < 0.3f) {
                    // Sound plays only above speed 1, on even f_19797_ values and with a 30%
                    // chance, with pitch between 1.0 and 1.4.
                    this.m_9236_().m_6263_(null,
                            this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            soundType.m_56778_(),
                            SoundSource.BLOCKS,
                            ShrapnelConfig.DEBRIS_HIT_VOLUME.get().floatValue(),
                            1.0f + this.f_19796_.m_188501_() * 0.4f );
                }

                // PARTICLES (Server side)
                if (speed > 0.5) {
                    // Non-metal debris gives dust above speed 0.5; metal gives sparks only above
                    // 0.8, so metal between 0.5 and 0.8 shows nothing.
                    if (!BlocksDebrisInteraction.isMetal(debrisState)) {
                        // Standard dust for stone/dirt
                        ((ServerLevel)this.m_9236_()).m_8767_(
                                new BlockParticleOption(ParticleTypes.f_123794_, debrisState),
                                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                                5, 0.1, 0.1, 0.1, 0.05);
                    } else if (speed > 0.8) {
                        // Sparks for metal debris hitting anything
                        ((ServerLevel)this.m_9236_()).m_8767_(
                                ParticleTypes.f_123756_,
                                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                                5, 0.1, 0.1, 0.1, 0.05);
                    }
                }
            }

            // PHYSICS & BOUNCE
            Vec3 vNormal = normal.m_82490_(dot);
            // Splits the velocity into the part into the face and the part along it.
            Vec3 vTangent = velocity.m_82546_(vNormal);
            Vec3 hitLoc = result.m_82450_();

            double restitution = 0.35; // Bounce
            double friction = 0.9;

            // Example: velocity (0.6, -1.0, 0) hitting an upward face gives dot -1, normal part
            // (0, -1, 0), tangent (0.6, 0, 0), and new velocity (0.54, 0.35, 0).
            Vec3 newVelocity = vTangent.m_82490_(friction).m_82546_(vNormal.m_82490_(restitution));

            if (Math.abs(vNormal.m_82553_()) < 0.1) {
                // A normal part under 0.1, such as a grazing landing, gives no bounce, only
                // friction along the surface.
                newVelocity = vTangent.m_82490_(friction);
            }

            this.m_20256_(newVelocity);

            // Targets a point 0.05 outside the face so the next ray does not start inside the
            // block.
            double safeX = hitLoc.f_82479_ + normal.f_82479_ * 0.05;
            double safeY = hitLoc.f_82480_ + normal.f_82480_ * 0.05;
            double safeZ = hitLoc.f_82481_ + normal.f_82481_ * 0.05;

            // Stepping back by newVelocity means the move in m_8119_ ends exactly at the safe
            // point.
            this.m_6034_(safeX - newVelocity.f_82479_, safeY - newVelocity.f_82480_, safeZ - newVelocity.f_82481_);

            if (newVelocity.m_82556_() < 0.01) {
                // Below speed 0.1 the velocity is zeroed, so the next update treats the chunk as
                // still.
                this.m_20256_(Vec3.f_82478_);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag nbt) {
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // Consumed by m_8119_, which removes the chunk before any other work.
        loadedFromNbt = true;
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Set membership exists only on the server, so only there must the chunk leave its set;
        // otherwise removed chunks would stay referenced and keep counting toward the caps.
        if (!this.m_9236_().f_46443_) {
            if (isResting) {
                RESTING_DEBRIS.remove(this);
                isResting = false;
            }
            if (isFlyingCounted) {
                FLYING_DEBRIS.remove(this);
                isFlyingCounted = false;
            }
        }
        super.m_142687_(reason);
    }
    /**
     * Empties both static sets shared by every instance.
     */
    public static void clearQueues() {
        RESTING_DEBRIS.clear();
        FLYING_DEBRIS.clear();
    }
}
