// Stand-in for Cloth Config's field entries in me.shedaniel.clothconfig2.gui.entries (only what the mod calls).
package me.shedaniel.clothconfig2.gui.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A labelled value with its widget: an EditBox when text is parsed (int, double, string), a button that steps to
 * the next value (toggle, enum), a slider (min..max by click position), or nothing (text description, which wraps).
 * A Reset button sets the default. Hovering the label line shows the tooltip lines.
 */
public class FieldListEntry<T extends Comparable<T>> extends AbstractConfigListEntry<T> {
    private final T original, defaultValue, min, max;
    private final Function<String, T> parser;
    private final Component[] tooltip;
    private final Consumer<T> saveConsumer;
    private final Function<T, Component> textGetter;
    private final AbstractWidget widget;
    private final Button reset;
    private T value;
    private String unparsed;
    private int wrapWidth = 300;

    public FieldListEntry(Component name, T value, T defaultValue, T min, T max, Function<String, T> parser, UnaryOperator<T> next,
                          Component[] tooltip, Consumer<T> saveConsumer, Function<T, Component> textGetter) {
        super(name, false);
        this.original = this.value = value;
        this.defaultValue = defaultValue; this.min = min; this.max = max; this.parser = parser;
        this.tooltip = tooltip; this.saveConsumer = saveConsumer; this.textGetter = textGetter;
        Font font = Minecraft.m_91087_().f_91062_;
        if (parser != null) {
            EditBox box = new EditBox(font, 0, 0, 148, 18, name);
            box.m_94199_(Integer.MAX_VALUE);
            box.m_94144_(String.valueOf(value));
            box.m_94151_(this::parse);
            widget = box;
        } else if (value == null) widget = null;
        else widget = new AbstractWidget(0, 0, 150, 20, name) {
            @SuppressWarnings("unchecked")
            @Override protected void onClick(double mx, double my) {
                if (next != null) FieldListEntry.this.value = next.apply(FieldListEntry.this.value);
                else {
                    // Only a click moves this slider, to the value under the pointer; dragging and
                    // the arrow keys do nothing here, unlike Cloth Config's slider, which is built
                    // on Minecraft's AbstractSliderButton and follows both.
                    int lo = (Integer) min, hi = (Integer) max;
                    FieldListEntry.this.value = (T) Integer.valueOf(lo + (int) Math.round((hi - lo) * (mx - m_252754_()) / (m_5711_() - 1)));
                }
            }

            @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
                int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
                g.m_280509_(x, y, x + w, y + h, 0xFF404040);
                String s = textGetter != null ? textGetter.apply(FieldListEntry.this.value).getString() : String.valueOf(FieldListEntry.this.value);
                g.m_280056_(font, s, x + (w - font.m_92895_(s)) / 2, y + 6, 0xFFFFFF, true);
            }
        };
        // This Reset button stays clickable even when the value already equals the default; Cloth
        // Config's reset button is made inactive in that case and when no default exists.
        reset = widget == null ? null : Button.m_253074_(Component.m_237113_("Reset"), b -> getDefaultValue().ifPresent(this::set)).m_252987_(0, 0, 45, 20).m_253136_();
    }

    private void parse(String s) {
        try { value = parser.apply(s); unparsed = null; } catch (NumberFormatException e) { unparsed = s; }
    }

    /** Changes the value as its widget would (a text field gets the text). */
    private void set(T v) {
        if (widget instanceof EditBox box) box.m_94144_(String.valueOf(v));
        else value = v;
    }

    @Override public T getValue() { return value; }
    @Override public Optional<T> getDefaultValue() { return Optional.ofNullable(defaultValue); }
    @Override public boolean isEdited() { return unparsed != null || value != null && value.compareTo(original) != 0; }
    @Override public void save() { if (saveConsumer != null) saveConsumer.accept(value); }

    @Override protected Optional<Component> getError() {
        if (unparsed != null) return Optional.of(Component.m_237113_("Not a valid number: " + unparsed));
        if (min != null && value.compareTo(min) < 0 || max != null && value.compareTo(max) > 0)
            return Optional.of(Component.m_237113_("Out of range: " + min + " to " + max));
        return Optional.empty();
    }

    @Override public int getItemHeight() { return widget == null ? 4 + 10 * lines(Minecraft.m_91087_().f_91062_, wrapWidth).size() : 24; }

    /** The label split into lines no wider than width (text descriptions only). */
    private List<String> lines(Font font, int width) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : fieldName.getString().split(" ")) {
            if (line.length() > 0 && font.m_92895_(line + " " + word) > width) { out.add(line.toString()); line.setLength(0); }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        out.add(line.toString());
        return out;
    }

    @Override public void render(GuiGraphics g, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isHovered, float delta) {
        Font font = Minecraft.m_91087_().f_91062_;
        if (widget == null) {
            List<String> lines = lines(font, wrapWidth = entryWidth);
            for (int i = 0; i < lines.size(); i++) g.m_280056_(font, lines.get(i), x, y + 2 + 10 * i, 0xAAAAAA, true);
            return;
        }
        g.m_280056_(font, fieldName.getString(), x, y + 6, getConfigError().isPresent() ? 0xFF5555 : 0xFFFFFF, true);
        widget.m_252865_(x + entryWidth - 200);
        widget.m_253211_(y + (24 - widget.m_93694_()) / 2);
        widget.m_88315_(g, mouseX, mouseY, delta);
        reset.m_252865_(x + entryWidth - 45);
        reset.m_253211_(y + 2);
        reset.m_88315_(g, mouseX, mouseY, delta);
        if (isHovered && mouseY < y + 24 && mouseX < widget.m_252754_())
            for (int i = 0; i < tooltip.length; i++) g.m_280557_(font, tooltip[i], mouseX, mouseY + 10 * i);
    }

    @Override public List<? extends GuiEventListener> m_6702_() { return widget == null ? List.of() : List.of(widget, reset); }
}
