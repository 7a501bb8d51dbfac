// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font (only what the mod calls).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** Every glyph is 6 px wide; a § colour code and its letter take no width. */
public class Font {
    public int m_92895_(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else w += 6;
        }
        return w;
    }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }
}
