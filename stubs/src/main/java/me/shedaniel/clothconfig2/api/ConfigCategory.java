// Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.ConfigCategory (only what the mod calls).
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** A tab of the config screen: its name and its entries in the order added. */
public class ConfigCategory {
    public final Component name;
    public final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    ConfigCategory(Component name) { this.name = name; }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) { entries.add(entry); return this; }
}
