// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureAtlasSprite (a named rectangle of an atlas).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0, u1, v0, v1;

    TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name; this.u0 = u0; this.u1 = u1; this.v0 = v0; this.v1 = v1;
    }

    /** Host: texture name of the sprite. */
    public ResourceLocation name() { return name; }
    public float m_118409_() { return u0; }
    public float m_118410_() { return u1; }
    public float m_118411_() { return v0; }
    public float m_118412_() { return v1; }

    @Override public String toString() { return name.toString(); }
}
