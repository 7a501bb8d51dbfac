// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.SingleQuadParticle: one quad facing the camera.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1F * (f_107223_.m_188501_() + 1);

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) { super(level, x, y, z, dx, dy, dz); }

    public float m_5902_(float partialTick) { return f_107663_; }

    protected abstract float m_5970_();
    protected abstract float m_5952_();
    protected abstract float m_5951_();
    protected abstract float m_5950_();

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        Vec3 c = camera.m_90583_();
        float x = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - c.f_82479_);
        float y = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - c.f_82480_);
        float z = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - c.f_82481_);
        // Unlike Minecraft, which turns the quad by the roll interpolated between the previous and
        // current tick, this stub turns it by the current f_107231_ alone, so a spinning particle
        // does not spin smoothly between ticks.
        Quaternionf rot = new Quaternionf(camera.rotation).rotateZ(f_107231_);
        float size = m_5902_(partialTick);
        float[][] corners = {{-1, -1, m_5952_(), m_5950_()}, {-1, 1, m_5952_(), m_5951_()}, {1, 1, m_5970_(), m_5951_()}, {1, -1, m_5970_(), m_5950_()}};
        int light = m_6355_(partialTick);
        for (float[] k : corners) {
            Vector3f v = new Vector3f(k[0], k[1], 0).rotate(rot).mul(size).add(x, y, z);
            consumer.m_5483_(v.x, v.y, v.z).m_7421_(k[2], k[3]).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }
}
