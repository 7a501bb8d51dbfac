// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.OverlayTexture (packed overlay coordinates).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No overlay: u 0 (no hurt flash), v 10 (no white flash), packed as u | v << 16. */
    public static final int f_118083_ = 10 << 16;
}
