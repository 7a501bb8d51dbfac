// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType: a named draw state (name + texture), no shaders.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String name;

    private RenderType(String name) { this.name = name; }

    /** Host: the one render type of this name (and texture, if any). */
    public static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", RenderType::new);
    }

    public static RenderType m_110458_(ResourceLocation texture) { return of("entity_cutout_no_cull", texture); }
    public static RenderType m_110473_(ResourceLocation texture) { return of("entity_translucent", texture); }
    public static RenderType m_110502_() { return of("lightning", null); }
    public static RenderType m_110504_() { return of("lines", null); }

    @Override public String toString() { return name; }
}
