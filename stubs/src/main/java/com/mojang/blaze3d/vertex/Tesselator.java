// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.Tesselator: end() hands what was built to the frame's record.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.Minecraft;

public class Tesselator {
    private final BufferBuilder builder = new BufferBuilder();
    /** Host: name the next draw is recorded under (the particle engine sets the sheet's name). */
    public String label = "tesselator";

    public BufferBuilder getBuilder() { return builder; }

    public void m_85914_() {
        Minecraft.m_91087_().m_91269_().m_110104_().record(label, builder.vertices);
        builder.vertices.clear();
    }
}
