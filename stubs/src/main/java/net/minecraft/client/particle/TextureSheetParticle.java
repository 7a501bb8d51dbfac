// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.TextureSheetParticle: a camera-facing quad with a sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) { super(level, x, y, z, dx, dy, dz); }

    /**
     * Minecraft's class also offers setting a given sprite and picking one by age; this stub can
     * only set the sprite through this random pick, so the sprite stays null until it is called.
     */
    public void m_108335_(SpriteSet sprites) { sprite = sprites.get(f_107223_); }

    /** Host: the particle's sprite. */
    public TextureAtlasSprite sprite() { return sprite; }

    @Override protected float m_5970_() { return sprite.m_118409_(); }
    @Override protected float m_5952_() { return sprite.m_118410_(); }
    @Override protected float m_5951_() { return sprite.m_118411_(); }
    @Override protected float m_5950_() { return sprite.m_118412_(); }
}
