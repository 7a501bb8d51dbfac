// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.events.ContainerEventHandler (only what the mod calls).
package net.minecraft.client.gui.components.events;

import java.util.List;

/**
 * Routes input to children: keys and characters to the focused ones, a click to the first child that takes it
 * (it keeps the focus, every other child loses it), the wheel to the first child that takes it.
 */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> m_6702_();

    @Override default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        for (GuiEventListener c : List.copyOf(m_6702_())) if (c.m_93696_() && c.m_7933_(keyCode, scanCode, modifiers)) return true;
        return false;
    }

    @Override default boolean charTyped(char ch, int modifiers) {
        for (GuiEventListener c : List.copyOf(m_6702_())) if (c.m_93696_() && c.charTyped(ch, modifiers)) return true;
        return false;
    }

    @Override default boolean m_6375_(double mouseX, double mouseY, int button) {
        GuiEventListener hit = null;
        for (GuiEventListener c : List.copyOf(m_6702_())) if (c.m_6375_(mouseX, mouseY, button)) { hit = c; break; }
        for (GuiEventListener c : List.copyOf(m_6702_())) if (c != hit) c.setFocused(false);
        if (hit != null) hit.setFocused(true);
        return hit != null;
    }

    @Override default boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener c : List.copyOf(m_6702_())) if (c.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }

    @Override default boolean m_93696_() { return m_6702_().stream().anyMatch(GuiEventListener::m_93696_); }

    /** Losing focus passes down to every child; gaining it keeps the focus the click gave inside. */
    @Override default void setFocused(boolean focused) {
        if (!focused) m_6702_().forEach(c -> c.setFocused(false));
    }
}
