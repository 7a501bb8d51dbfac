// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component (only what the mod calls).
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    Style getStyle();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); }
    static MutableComponent m_237119_() { return new MutableComponent("", false); }
}
