// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style (only what the mod calls).
package net.minecraft.network.chat;

/** color is an RGB value, or null for the default colour. */
public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF); }
}
