// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox (only what the mod calls).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * One line of text (at most maxLength chars, 32 at first) with a cursor and a selection between the highlight
 * position and the cursor. While focused it takes typed characters, backspace and left/right; a click puts the
 * cursor under the mouse. The responder hears every change of the value.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor, highlight;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public String m_94155_() { return value; }
    public void m_94196_(int pos) { cursor = Math.max(0, Math.min(pos, value.length())); }
    public void m_94208_(int pos) { highlight = Math.max(0, Math.min(pos, value.length())); }

    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) m_94144_(value.substring(0, max));
    }

    public void m_94144_(String text) {
        String v = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = v.length();
        changed(v);
    }

    private void changed(String v) {
        boolean diff = !v.equals(value);
        value = v;
        if (diff && responder != null) responder.accept(v);
    }

    /** Replaces the selection (or inserts at the cursor) with s, cut to what maxLength leaves room for. */
    private void insert(String s) {
        int a = Math.min(cursor, highlight), b = Math.max(cursor, highlight);
        s = s.substring(0, Math.max(0, Math.min(s.length(), maxLength - value.length() + (b - a))));
        cursor = highlight = a + s.length();
        changed(value.substring(0, a) + s + value.substring(b));
    }

    @Override public boolean charTyped(char c, int modifiers) {
        if (!m_93696_() || c < ' ' || c == '§' || c == 127) return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_()) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor == highlight && cursor > 0) highlight = cursor - 1;
                insert("");
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = highlight = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = highlight = Math.min(value.length(), cursor + 1);
            default -> { return false; }
        }
        return true;
    }

    @Override protected void onClick(double mouseX, double mouseY) {
        int pos = 0;
        while (pos < value.length() && m_252754_() + 4 + font.m_92895_(value.substring(0, pos + 1)) <= mouseX) pos++;
        cursor = highlight = pos;
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
        g.m_280509_(x, y, x + w, y + h, 0xFF000000);
        g.m_280637_(x, y, w, h, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int ty = y + (h - 8) / 2;
        if (!value.isEmpty()) g.m_280056_(font, value, x + 4, ty, 0xE0E0E0, true);
        else if (hint != null) {
            Integer c = hint.getStyle().color();
            g.m_280056_(font, hint.getString(), x + 4, ty, c == null ? 0xFFFFFF : c, false);
        }
    }
}
