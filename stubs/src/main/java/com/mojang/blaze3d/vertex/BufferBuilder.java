// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.BufferBuilder: records the vertices it is given (no GPU upload).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One recorded vertex: position, colour (0..1), texture and packed light. */
    public static final class Vertex {
        public float x, y, z, r = 1, g = 1, b = 1, a = 1, u, v;
        public int light;
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex cur = new Vertex();

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices.clear(); cur = new Vertex(); }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { cur.x = (float) x; cur.y = (float) y; cur.z = (float) z; return this; }
    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { cur.r = r; cur.g = g; cur.b = b; cur.a = a; return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { cur.u = u; cur.v = v; return this; }
    /**
     * Overlay and normal are discarded here, unlike Minecraft's BufferBuilder, which writes them
     * into the vertex data when the format has those elements.
     */
    @Override public VertexConsumer m_86008_(int overlay) { return this; }
    @Override public VertexConsumer m_85969_(int light) { cur.light = light; return this; }
    @Override public VertexConsumer m_5601_(float nx, float ny, float nz) { return this; }
    @Override public void m_5752_() { vertices.add(cur); cur = new Vertex(); }
}
