// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexFormat (size in ints and draw modes).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final int intSize;

    public VertexFormat(int intSize) { this.intSize = intSize; }

    public int m_86017_() { return intSize; }

    public enum Mode { QUADS }
}
