// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen (only what the mod calls).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.network.chat.Component;

/** A titled screen; the host opens it with init(width, height), then renders it and sends it input. */
public abstract class Screen implements ContainerEventHandler {
    protected final Component title;
    public int width, height;

    protected Screen(Component title) { this.title = title; }

    public void init(int width, int height) { this.width = width; this.height = height; }

    public abstract void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
