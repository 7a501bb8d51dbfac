// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.DefaultVertexFormat (only the formats the mod names).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** BLOCK: x, y, z, colour, u, v, light, normal (8 ints). */
    public static final VertexFormat f_85811_ = new VertexFormat(8);
    /** PARTICLE: x, y, z, u, v, colour, light (7 ints). */
    public static final VertexFormat f_85813_ = new VertexFormat(7);
}
