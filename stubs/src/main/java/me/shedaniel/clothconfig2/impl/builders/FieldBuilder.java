// Stand-in for Cloth Config's me.shedaniel.clothconfig2.impl.builders field builders (only what the mod calls).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import me.shedaniel.clothconfig2.gui.entries.FieldListEntry;
import net.minecraft.network.chat.Component;

/** One builder for every field kind the mod starts (toggle, int/double/string field, int slider, enum, text). */
public class FieldBuilder<T extends Comparable<T>> {
    final Component name;
    final T value;
    final Function<String, T> parser;
    final UnaryOperator<T> next;
    T defaultValue, min, max;
    Component[] tooltip = {};
    Consumer<T> saveConsumer;
    Function<T, Component> textGetter;

    public FieldBuilder(Component name, T value, Function<String, T> parser, UnaryOperator<T> next) {
        // Without setDefaultValue, the default here is the starting value, so Reset restores it;
        // in Cloth Config a builder has no default unless one is set, which leaves Reset inactive.
        this.name = name; this.value = value; this.parser = parser; this.next = next; defaultValue = value;
    }

    public FieldBuilder<T> setDefaultValue(T v) { defaultValue = v; return this; }
    public FieldBuilder<T> setMin(T v) { min = v; return this; }
    public FieldBuilder<T> setMax(T v) { max = v; return this; }
    public FieldBuilder<T> setTooltip(Component... lines) { tooltip = lines; return this; }
    public FieldBuilder<T> setSaveConsumer(Consumer<T> c) { saveConsumer = c; return this; }
    public FieldBuilder<T> setTextGetter(Function<T, Component> f) { textGetter = f; return this; }

    public FieldListEntry<T> build() {
        return new FieldListEntry<>(name, value, defaultValue, min, max, parser, next, tooltip, saveConsumer, textGetter);
    }
}
