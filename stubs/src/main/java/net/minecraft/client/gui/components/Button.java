// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button (only what the mod calls).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A clicked button calls its OnPress; it draws a box with its label centred. */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    private Button(int x, int y, int w, int h, Component message, OnPress onPress) { super(x, y, w, h, message); this.onPress = onPress; }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override protected void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    /**
     * Draws a flat fill and outline instead of vanilla's textured button, and the label is always
     * white because there is no inactive state.
     */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
        g.m_280509_(x, y, x + w, y + h, isMouseOver(mouseX, mouseY) ? 0xFF707070 : 0xFF404040);
        g.m_280637_(x, y, w, h, 0xFF000000);
        String s = message.getString();
        g.m_280056_(font, s, x + (w - font.m_92895_(s)) / 2, y + (h - 8) / 2, 0xFFFFFF, true);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        private Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int width, int height) { this.x = x; this.y = y; w = width; h = height; return this; }

        public Button m_253136_() { return new Button(x, y, w, h, message, onPress); }
    }
}
