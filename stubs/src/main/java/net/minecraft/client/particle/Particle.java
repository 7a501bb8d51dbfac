// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.Particle: position, motion, age and colour, ticked by the
// particle engine; physics is a plain stop at blocks with a collision shape.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected final RandomSource f_107223_;
    protected double f_107209_, f_107210_, f_107211_, f_107212_, f_107213_, f_107214_, f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true, onGround;
    protected int f_107224_, f_107225_;
    protected float f_107226_, f_107227_ = 1, f_107228_ = 1, f_107229_ = 1, f_107230_ = 1, f_107231_, f_172258_ = 0.98F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107208_ = level;
        // Seeded from the level's random source, whereas vanilla makes its own unseeded one.
        f_107223_ = RandomSource.m_216335_(level.f_46441_.m_188503_(Integer.MAX_VALUE));
        f_107209_ = f_107212_ = x;
        f_107210_ = f_107213_ = y;
        f_107211_ = f_107214_ = z;
        f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /**
     * Keeps the motion exactly as given, whereas vanilla adds random jitter, rescales it and adds
     * a small upward push.
     */
    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this(level, x, y, z);
        f_107215_ = dx;
        f_107216_ = dy;
        f_107217_ = dz;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        f_107216_ -= 0.04 * f_107226_;
        move();
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        if (onGround) { f_107215_ *= 0.7; f_107217_ *= 0.7; }
    }

    /** Moves axis by axis; with physics on, a step into a block with a collision shape is refused and stops that axis. */
    private void move() {
        double[] p = {f_107212_, f_107213_, f_107214_}, v = {f_107215_, f_107216_, f_107217_};
        onGround = false;
        for (int a = 0; a < 3; a++) {
            double old = p[a];
            p[a] += v[a];
            BlockPos at = BlockPos.m_274561_(p[0], p[1], p[2]);
            // Any non-empty shape in the block holding the point blocks the step, whereas vanilla
            // collides the particle's bounding box with the shapes themselves.
            if (f_107219_ && !f_107208_.m_8055_(at).m_60812_(f_107208_, at).m_83281_()) {
                p[a] = old;
                if (a == 1 && v[1] < 0) onGround = true;
                v[a] = 0;
            }
        }
        f_107212_ = p[0]; f_107213_ = p[1]; f_107214_ = p[2];
        f_107215_ = v[0]; f_107216_ = v[1]; f_107217_ = v[2];
    }

    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();

    protected int m_6355_(float partialTick) { return LevelRenderer.m_109541_(f_107208_, BlockPos.m_274561_(f_107212_, f_107213_, f_107214_)); }

    public void m_107274_() { removed = true; }

    /** Host: not removed yet. */
    public boolean isAlive() { return !removed; }
}
