// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity (+ Forge's getPersistentData): position, motion, box, data; no physics of its own.
package net.minecraft.world.entity;

import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class Entity {
    private static int nextId = 1;
    public final RandomSource f_19796_ = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());
    public int f_19797_;
    public final SynchedEntityData f_19804_ = new SynchedEntityData();
    private final EntityType<?> type;
    private final Level level;
    private int id = nextId++;
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private RemovalReason removal;
    private CompoundTag persistentData;
    private boolean inWater, inLava;

    public Entity(EntityType<?> type, Level level) {
        this.type = type; this.level = level;
        // Unlike Minecraft's Entity constructor, this one defines no base data slots, such as
        // shared flags or air supply, before this call.
        m_8097_();
    }

    protected void m_8097_() {}

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Box of the type's size, centred on x/z, standing on y. */
    public AABB m_20191_() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }

    public double m_20238_(Vec3 p) { return m_20182_().m_82557_(p); }
    public double m_20275_(double x, double y, double z) { return m_20238_(new Vec3(x, y, z)); }

    public void m_8119_() { m_6075_(); }

    public void m_6075_() { m_20073_(); }

    /** Reads the fluid at the entity's block into the in-water / in-lava flags; no current pushes it (fluids do not flow here). */
    public boolean m_20073_() {
        BlockState f = level.m_6425_(m_20183_()).m_76188_();
        inLava = f.m_60713_(Blocks.f_49991_);
        return inWater = f.m_60713_(Blocks.f_49990_);
    }

    public boolean m_20069_() { return inWater; }
    public boolean m_20077_() { return inLava; }
    public boolean m_6063_() { return true; }

    /** No stand-in block reacts to an entity inside it. */
    protected void m_20101_() {}

    public boolean m_5833_() { return false; }
    public boolean isAlive() { return removal == null; }
    public boolean isPickable() { return false; }

    /** A plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public DamageSources m_269291_() { return level.damageSources(); }

    public void m_213846_(Component message) {}

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * saveWithoutId and load reach only these two hooks, whereas Minecraft's also write and read
     * position, motion, rotation, UUID and other base fields.
     */
    protected void m_7380_(CompoundTag tag) {}
    protected void m_7378_(CompoundTag tag) {}

    /** Host: save the entity's own data. */
    public CompoundTag saveWithoutId(CompoundTag tag) { m_7380_(tag); return tag; }
    /** Host: load data saved by saveWithoutId. */
    public void load(CompoundTag tag) { m_7378_(tag); }

    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142687_(RemovalReason reason) {
        if (removal != null) return;
        removal = reason;
        level.entityRemoved(this);
    }

    public boolean m_213877_() { return removal != null; }

    /**
     * Only DISCARDED exists here, whereas Minecraft also has KILLED, UNLOADED_TO_CHUNK,
     * UNLOADED_WITH_PLAYER and CHANGED_DIMENSION.
     */
    public enum RemovalReason { DISCARDED }
}
