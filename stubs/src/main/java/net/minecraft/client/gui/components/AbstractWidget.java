// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractWidget (only what the mod calls).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** A rectangle at x, y; a left click inside it (right and bottom edges outside) calls onClick. */
public abstract class AbstractWidget implements GuiEventListener, NarratableEntry {
    private int x, y, width;
    private final int height;
    protected final Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public abstract void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    protected void onClick(double mouseX, double mouseY) {}

    /**
     * Ignores the active and visible flags, which vanilla's check also requires.
     */
    public boolean isMouseOver(double mx, double my) { return mx >= x && mx < x + width && my >= y && my < y + height; }

    /**
     * Unlike vanilla, there is no active or visible check and no click sound before onClick.
     */
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override public boolean m_93696_() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }

    public int m_252754_() { return x; }
    public void m_252865_(int x) { this.x = x; }
    public int m_252907_() { return y; }
    public void m_253211_(int y) { this.y = y; }
    public int m_5711_() { return width; }
    public void m_93674_(int width) { this.width = width; }
    public int m_93694_() { return height; }
}
