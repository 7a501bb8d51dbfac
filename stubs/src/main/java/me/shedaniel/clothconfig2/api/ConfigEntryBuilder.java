// Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.ConfigEntryBuilder (only what the mod calls).
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import net.minecraft.network.chat.Component;

/** Text fields parse what is typed; toggles and enum selectors step to the next value on a click. */
public class ConfigEntryBuilder {
    public SubCategoryBuilder startSubCategory(Component name) { return new SubCategoryBuilder(name); }

    public FieldBuilder<Boolean> startBooleanToggle(Component name, boolean value) { return new FieldBuilder<>(name, value, null, b -> !b); }

    public FieldBuilder<Integer> startIntField(Component name, int value) { return new FieldBuilder<>(name, value, s -> Integer.valueOf(s.trim()), null); }

    public FieldBuilder<Double> startDoubleField(Component name, double value) { return new FieldBuilder<>(name, value, s -> Double.valueOf(s.trim()), null); }

    public FieldBuilder<String> startStrField(Component name, String value) { return new FieldBuilder<>(name, value, s -> s, null); }

    /** A slider from min to max; a click sets the value by where along the slider it lands. */
    public FieldBuilder<Integer> startIntSlider(Component name, int value, int min, int max) {
        return new FieldBuilder<>(name, value, null, null).setMin(min).setMax(max);
    }

    public <T extends Enum<T>> FieldBuilder<T> startEnumSelector(Component name, Class<T> type, T value) {
        T[] all = type.getEnumConstants();
        return new FieldBuilder<>(name, value, null, e -> all[(e.ordinal() + 1) % all.length]);
    }

    /** Text only: no value, no widget. */
    public FieldBuilder<String> startTextDescription(Component text) { return new FieldBuilder<>(text, null, null, null); }
}
