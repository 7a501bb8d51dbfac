// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.narration.NarratableEntry (only what the mod calls).
package net.minecraft.client.gui.narration;

/** Marker for elements the screen narrator reads; there is no narrator here. */
public interface NarratableEntry {
}
