// Stand-in for Cloth Config's me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder (only what the mod calls).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import net.minecraft.network.chat.Component;

/**
 * Passes no expanded flag or tooltip, which Cloth Config's builder sets.
 */
public class SubCategoryBuilder {
    private final Component name;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    public SubCategoryBuilder(Component name) { this.name = name; }

    public boolean add(AbstractConfigListEntry<?> entry) { return entries.add(entry); }

    public SubCategoryListEntry build() { return new SubCategoryListEntry(name, entries); }
}
