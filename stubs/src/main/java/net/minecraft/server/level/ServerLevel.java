// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel: a server level that records particles it sends and tells its listeners.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Host hooks (a client view attaches here). */
    public interface Listener {
        default void entityAdded(Entity e) {}
        default void entityRemoved(Entity e) {}
        /** player is null for a send to everyone near the point. */
        default void particlesSent(ServerPlayer player, ParticleOptions o, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    }

    /** Host record of a particle send (player null: to everyone within 32 blocks). */
    public record SentParticles(ServerPlayer player, ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}

    public final List<Listener> listeners = new ArrayList<>();
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel() { this(0L); }

    public ServerLevel(long seed) { super(false, seed); }

    /** Sends to everyone within 32 blocks; returns how many players that is. */
    public int m_8767_(ParticleOptions o, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sent(null, o, x, y, z, count, dx, dy, dz, speed);
        int n = 0;
        for (ServerPlayer p : m_6907_()) if (p.m_20275_(x, y, z) <= 32 * 32) n++;
        return n;
    }

    /** Sends to one player of this level within 32 blocks (512 when forced). */
    public boolean m_8624_(ServerPlayer player, ParticleOptions o, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double r = force ? 512 : 32;
        if (player.m_9236_() != this || player.m_20275_(x, y, z) > r * r) return false;
        sent(player, o, x, y, z, count, dx, dy, dz, speed);
        return true;
    }

    private void sent(ServerPlayer p, ParticleOptions o, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(p, o, x, y, z, count, dx, dy, dz, speed));
        for (Listener l : List.copyOf(listeners)) l.particlesSent(p, o, x, y, z, count, dx, dy, dz, speed);
    }

    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() { return (List<ServerPlayer>) super.m_6907_().stream().filter(p -> p instanceof ServerPlayer).toList(); }

    protected void entityAdded(Entity e) { for (Listener l : List.copyOf(listeners)) l.entityAdded(e); }

    protected void entityLeft(Entity e) { for (Listener l : List.copyOf(listeners)) l.entityRemoved(e); }
}
