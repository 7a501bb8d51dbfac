// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: the client's view of a server level (no
// network). It reads the server level's blocks, holds a client copy of each server entity (made by its type's factory,
// with id, position, motion and synched data copied; removed with it) and passes particles to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final ServerPlayer player;
    private final Map<Integer, Entity> copies = new HashMap<>();
    private final ServerLevel.Listener listener = new ServerLevel.Listener() {
        @Override public void entityAdded(Entity e) { copy(e); }

        @Override public void entityRemoved(Entity e) {
            Entity c = copies.remove(e.m_19879_());
            if (c != null && !c.m_213877_()) c.m_146870_();
        }

        @Override public void particlesSent(ServerPlayer to, ParticleOptions o, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
            if (to == null ? player.m_20275_(x, y, z) <= 32 * 32 : to == player) receiveParticles(o, x, y, z, count, dx, dy, dz, speed);
        }
    };

    public ClientLevel(ServerLevel server, ServerPlayer player) {
        super(true);
        this.server = server;
        this.player = player;
        for (Entity e : server.entities()) copy(e);
        server.listeners.add(listener);
    }

    private void copy(Entity e) {
        Entity c = e.m_6095_().create(this);
        if (c == null) return;
        c.setId(e.m_19879_());
        c.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
        c.m_20256_(e.m_20184_());
        c.f_19804_.copyFrom(e.f_19804_);
        copies.put(e.m_19879_(), c);
        m_7967_(c);
    }

    /** Host: the client copy of a server entity (null when there is none). */
    public Entity copyOf(Entity serverEntity) { return copies.get(serverEntity.m_19879_()); }

    /** Host: stops following the server level. */
    public void detach() { server.listeners.remove(listener); }

    /** As a particle packet is handled: count 0 gives one particle moving (dx, dy, dz) * speed; otherwise count
     *  particles spread by gaussian * (dx, dy, dz), each with a gaussian * speed motion. */
    private void receiveParticles(ParticleOptions o, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (count == 0) { m_7106_(o, x, y, z, dx * speed, dy * speed, dz * speed); return; }
        java.util.Random r = new java.util.Random(f_46441_.m_188503_(Integer.MAX_VALUE));
        for (int i = 0; i < count; i++)
            m_7106_(o, x + r.nextGaussian() * dx, y + r.nextGaussian() * dy, z + r.nextGaussian() * dz,
                    r.nextGaussian() * speed, r.nextGaussian() * speed, r.nextGaussian() * speed);
    }

    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }

    @Override public void m_7106_(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.m_91087_().particleEngine.createParticle(o, x, y, z, dx, dy, dz);
    }
}
