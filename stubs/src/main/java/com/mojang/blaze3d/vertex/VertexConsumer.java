// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexConsumer (the vertex builder calls the mod makes).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);
    VertexConsumer m_85950_(float r, float g, float b, float a);
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_86008_(int overlay);
    VertexConsumer m_85969_(int packedLight);
    VertexConsumer m_5601_(float nx, float ny, float nz);
    void m_5752_();

    /**
     * Vanilla makes this int colour call abstract and has the float call convert to 0–255 ints;
     * this stub reverses that, so implementers receive floats from 0 to 1.
     */
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return m_85950_(r / 255f, g / 255f, b / 255f, a / 255f); }

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1));
        return m_5483_(v.x, v.y, v.z);
    }

    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) {
        Vector3f n = m.transform(new Vector3f(x, y, z));
        return m_5601_(n.x, n.y, n.z);
    }

    /** Emits the quad's four vertices through the pose, coloured r, g, b, with the given light and overlay. */
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, int light, int overlay) {
        int[] d = quad.m_111303_();
        int size = DefaultVertexFormat.f_85811_.m_86017_();
        var n = quad.m_111306_();
        for (int i = 0; i < 4; i++) {
            int o = i * size;
            m_252986_(pose.m_252922_(), Float.intBitsToFloat(d[o]), Float.intBitsToFloat(d[o + 1]), Float.intBitsToFloat(d[o + 2]))
                    .m_85950_(r, g, b, 1f).m_7421_(Float.intBitsToFloat(d[o + 4]), Float.intBitsToFloat(d[o + 5]))
                    .m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), n.m_122429_(), n.m_122430_(), n.m_122431_());
            m_5752_();
        }
    }
}
