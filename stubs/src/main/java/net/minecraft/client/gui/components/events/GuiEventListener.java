// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.events.GuiEventListener (only what the mod calls).
package net.minecraft.client.gui.components.events;

/** Input callbacks; each returns true when it used the event. charTyped and setFocused are host names. */
public interface GuiEventListener {
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean charTyped(char c, int modifiers) { return false; }

    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    default boolean m_93696_() { return false; }

    default void setFocused(boolean focused) {}
}
