// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureAtlas: sprites laid out in a 64x64 grid of
// slots in the order they are first asked for (no pixels are loaded). Slot 0 is the missing texture.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation f_118260_ = new ResourceLocation("textures/atlas/particles.png");
    public static final ResourceLocation MISSING = new ResourceLocation("missingno");
    private static final int GRID = 64;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas() { sprite(MISSING); }

    /** Host: the sprite of a texture ("ns:path" = assets/ns/textures/path.png); a mod texture without its file is the missing one. */
    public synchronized TextureAtlasSprite sprite(ResourceLocation name) {
        if (!name.m_135827_().equals("minecraft") && TextureAtlas.class.getClassLoader()
                .getResource("assets/" + name.m_135827_() + "/textures/" + name.m_135815_() + ".png") == null) name = MISSING;
        return sprites.computeIfAbsent(name, n -> {
            int i = sprites.size();
            float u = (i % GRID) / (float) GRID, v = (i / GRID) / (float) GRID;
            return new TextureAtlasSprite(n, u, u + 1f / GRID, v, v + 1f / GRID);
        });
    }
}
