// Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.ConfigBuilder (only what the mod calls).
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private Component title;
    private Runnable savingRunnable = () -> {};
    private final List<ConfigCategory> categories = new ArrayList<>();

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    /** Where closing returns to; the stand-in host shows no screens, so it is not kept. */
    public ConfigBuilder setParentScreen(Screen parent) { return this; }
    public ConfigBuilder setTitle(Component title) { this.title = title; return this; }
    /** Runs after every entry has saved. */
    public ConfigBuilder setSavingRunnable(Runnable r) { savingRunnable = r; return this; }
    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    /** Categories are the same when their text is. */
    public ConfigCategory getOrCreateCategory(Component name) {
        for (ConfigCategory c : categories) if (c.name.getString().equals(name.getString())) return c;
        ConfigCategory c = new ConfigCategory(name);
        categories.add(c);
        return c;
    }

    public Screen build() { return new ClothConfigScreen(title, categories, savingRunnable); }
}
