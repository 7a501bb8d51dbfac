// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureManager (holds the block and particle atlases).
package net.minecraft.client.renderer.texture;

public class TextureManager {
    public final TextureAtlas blocks = new TextureAtlas(), particles = new TextureAtlas();
}
