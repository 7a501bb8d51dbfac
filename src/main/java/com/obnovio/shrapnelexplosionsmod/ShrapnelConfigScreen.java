/*
 * Builds the mod's settings screen with Cloth Config and registers it with Forge, so that the mod
 * list can open it. registerConfigScreen installs a factory that hands the parent screen to
 * createScreen. createScreen lays out six categories, some with subcategories, and binds each
 * entry to a ShrapnelConfig value. Most entries go through small helpers that read the value's
 * current and default values and write edits back through a save consumer. Each label and tooltip
 * is built from the key "config.shrapnelexplosionsmod.<key>", with ".tooltip" added for the
 * tooltip.
 */
package com.obnovio.shrapnelexplosionsmod;

import com.obnovio.shrapnelexplosionsmod.ui.ExplosivesListEntry;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;

public class ShrapnelConfigScreen {
    public static void registerConfigScreen() {
        // Forge calls the supplier to get the factory. The factory ignores its first argument and
        // passes only the parent screen on, so each opening builds a fresh screen from the current
        // config values.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> createScreen(parent))
        );
    }

    /**
     * Entries appear in the order they are added, and each subcategory is attached only after all
     * of its own entries have been added. Every entry starts from the value the config holds when
     * the screen is built.
     */
    public static Screen createScreen(Screen parentScreen) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parentScreen)
                .setTitle(Component.m_237115_("config.shrapnelexplosionsmod.title"));

        // On save, each entry's save consumer sets its config value, and this runnable then writes
        // the whole spec out.
        builder.setSavingRunnable(() -> ShrapnelConfig.SPEC.save());

        ConfigEntryBuilder eb = builder.entryBuilder();

        // === GENERAL CATEGORY ===
        ConfigCategory general = builder.getOrCreateCategory(Component.m_237115_("config.shrapnelexplosionsmod.category.general"));
        // The general category holds only on/off toggles, each with a tooltip that has no range
        // line.
        addBool(general::addEntry, eb, "allow_thin_blocks_destruction", ShrapnelConfig.ALLOW_THIN_BLOCKS_DESTRUCTION);
        addBool(general::addEntry, eb, "allow_glass_destruction", ShrapnelConfig.ALLOW_GLASS_DESTRUCTION);
        addBool(general::addEntry, eb, "allow_penetration", ShrapnelConfig.ALLOW_PENETRATION);
        addBool(general::addEntry, eb, "allow_ricochet", ShrapnelConfig.ALLOW_RICOCHET);

        // === PRIMARY SHRAPNEL CATEGORY (with Visual subcategory) ===
        ConfigCategory primary = builder.getOrCreateCategory(Component.m_237115_("config.shrapnelexplosionsmod.category.primary"));
        // The same bounds feed both the field limits and the tooltip range line. For example,
        // shrapnel_count accepts 0 to 1000, and its tooltip ends with a range of 0 to 1000.
        addInt(primary::addEntry, eb, "shrapnel_count", ShrapnelConfig.SHRAPNEL_COUNT, 0, 1000);
        addDouble(primary::addEntry, eb, "shrapnel_damage", ShrapnelConfig.SHRAPNEL_DAMAGE, 1.0, 10000.0);

        SubCategoryBuilder visualSub = eb.startSubCategory(Component.m_237115_("config.shrapnelexplosionsmod.subcategory.visual"));
        addBool(visualSub::add, eb, "show_trail", ShrapnelConfig.SHOW_TRAIL);
        addBool(visualSub::add, eb, "show_bullet_holes", ShrapnelConfig.SHOW_BULLET_HOLES);
        // This selector and the debris selectors below all offer the RenderMode constants. The
        // selector starts at the stored constant and resets to the spec default.
        visualSub.add(eb.startEnumSelector(
            Component.m_237115_("config.shrapnelexplosionsmod.bullet_hole_texture"),
            ShrapnelConfig.RenderMode.class,
            ShrapnelConfig.BULLET_HOLES_TEXTURE.get())
            .setDefaultValue(ShrapnelConfig.BULLET_HOLES_TEXTURE.getDefault())
            .setTooltip(tooltip("config.shrapnelexplosionsmod.bullet_hole_texture.tooltip"))
            .setSaveConsumer(ShrapnelConfig.BULLET_HOLES_TEXTURE::set)
            .build());
        addBool(visualSub::add, eb, "show_impact_smoke", ShrapnelConfig.SHOW_IMPACT_SMOKE);
        // The trail particle id is edited as free text and saved as typed; this screen does not
        // check it.
        visualSub.add(eb.startStrField(
            Component.m_237115_("config.shrapnelexplosionsmod.trail_particle_id"),
            ShrapnelConfig.TRAIL_PARTICLE_ID.get())
            .setDefaultValue(ShrapnelConfig.TRAIL_PARTICLE_ID.getDefault())
            .setTooltip(tooltip("config.shrapnelexplosionsmod.trail_particle_id.tooltip"))
            .setSaveConsumer(ShrapnelConfig.TRAIL_PARTICLE_ID::set)
            .build());
        // The built visual subcategory becomes a single entry inside the primary category, below
        // the count and damage fields.
        primary.addEntry(visualSub.build());

        // === SECONDARY DEBRIS CATEGORY (with subcategories) ===
        ConfigCategory secondary = builder.getOrCreateCategory(Component.m_237115_("config.shrapnelexplosionsmod.category.secondary"));

        // The debris toggle and the selectors below sit directly in the secondary category, above
        // the smoke subcategory.
        addBool(secondary::addEntry, eb, "enable_secondary_debris", ShrapnelConfig.ENABLE_SECONDARY_DEBRIS);
        secondary.addEntry(eb.startEnumSelector(
            Component.m_237115_("config.shrapnelexplosionsmod.debris_model"),
            ShrapnelConfig.RenderMode.class,
            ShrapnelConfig.DEBRIS_MODEL.get())
            .setDefaultValue(ShrapnelConfig.DEBRIS_MODEL.getDefault())
            .setTooltip(tooltip("config.shrapnelexplosionsmod.debris_model.tooltip"))
            .setSaveConsumer(ShrapnelConfig.DEBRIS_MODEL::set)
            .build());

        addBool(secondary::addEntry, eb, "show_debris_trail", ShrapnelConfig.SHOW_DEBRIS_TRAIL);
        secondary.addEntry(eb.startEnumSelector(
            Component.m_237115_("config.shrapnelexplosionsmod.debris_trail_render"),
            ShrapnelConfig.RenderMode.class,
            ShrapnelConfig.DEBRIS_TRAIL_RENDER.get())
            .setDefaultValue(ShrapnelConfig.DEBRIS_TRAIL_RENDER.getDefault())
            .setTooltip(tooltip("config.shrapnelexplosionsmod.debris_trail_render.tooltip"))
            .setSaveConsumer(ShrapnelConfig.DEBRIS_TRAIL_RENDER::set)
            .build());

        // --- Debris Smoke Settings subcategory ---
        SubCategoryBuilder smokeSub = eb.startSubCategory(Component.m_237115_("config.shrapnelexplosionsmod.subcategory.debris_smoke"));
        // The smoke bounds differ from entry to entry. Gravity allows negative values down to
        // -1.0, and spawn chance and color blend are limited to 0.0 to 1.0.
        addInt(smokeSub::add, eb, "debris_smoke_count", ShrapnelConfig.DEBRIS_SMOKE_COUNT, 1, 10);
        addDouble(smokeSub::add, eb, "debris_smoke_spawn_chance", ShrapnelConfig.DEBRIS_SMOKE_SPAWN_CHANCE, 0.0, 1.0);
        addDouble(smokeSub::add, eb, "debris_smoke_gravity", ShrapnelConfig.DEBRIS_SMOKE_GRAVITY, -1.0, 2.0);
        addDouble(smokeSub::add, eb, "debris_smoke_wind_speed", ShrapnelConfig.DEBRIS_SMOKE_WIND_SPEED, 0.0, 2.0);
        addInt(smokeSub::add, eb, "debris_smoke_lifetime", ShrapnelConfig.DEBRIS_SMOKE_LIFETIME, 10, 400);
        addDouble(smokeSub::add, eb, "debris_smoke_color_blend", ShrapnelConfig.DEBRIS_SMOKE_COLOR_BLEND, 0.0, 1.0);
        addDouble(smokeSub::add, eb, "debris_smoke_size", ShrapnelConfig.DEBRIS_SMOKE_SIZE, 0.05, 3.0);
        secondary.addEntry(smokeSub.build());

        // These limits are added after the smoke subcategory, so they are shown below it in the
        // secondary category.
        addInt(secondary::addEntry, eb, "debris_ground_lifetime", ShrapnelConfig.DEBRIS_GROUND_LIFETIME, 1, 600);
        addInt(secondary::addEntry, eb, "max_debris_blocks", ShrapnelConfig.MAX_DEBRIS_BLOCKS, 1, 2000);
        addInt(secondary::addEntry, eb, "max_static_debris", ShrapnelConfig.MAX_STATIC_DEBRIS, 1, 2000);
        addInt(secondary::addEntry, eb, "max_flying_debris", ShrapnelConfig.MAX_FLYING_DEBRIS, 1, 5000);
        // Unlike the other debris caps, this one allows zero and tops out at 10.
        addInt(secondary::addEntry, eb, "max_debris_particles", ShrapnelConfig.MAX_DEBRIS_PARTICLES, 0, 10);

        // --- Advanced Settings subcategory ---
        SubCategoryBuilder advancedSub = eb.startSubCategory(Component.m_237115_("config.shrapnelexplosionsmod.subcategory.advanced"));
        // The falloff selector offers the EnergyFalloffMode constants rather than RenderMode, and
        // it is the first entry of the advanced subcategory.
        advancedSub.add(eb.startEnumSelector(
            Component.m_237115_("config.shrapnelexplosionsmod.energy_falloff_mode"),
            ShrapnelConfig.EnergyFalloffMode.class,
            ShrapnelConfig.ENERGY_FALLOFF_MODE.get())
            .setDefaultValue(ShrapnelConfig.ENERGY_FALLOFF_MODE.getDefault())
            .setTooltip(tooltip("config.shrapnelexplosionsmod.energy_falloff_mode.tooltip"))
            .setSaveConsumer(ShrapnelConfig.ENERGY_FALLOFF_MODE::set)
            .build());
        addDouble(advancedSub::add, eb, "horizontal_spread", ShrapnelConfig.HORIZONTAL_SPREAD, 0.0, 1.0);
        addDouble(advancedSub::add, eb, "deviation_spread", ShrapnelConfig.DEVIATION_SPREAD, 0.0, 10.0);
        secondary.addEntry(advancedSub.build());

        // === MATERIALS CATEGORY ===
        ConfigCategory materials = builder.getOrCreateCategory(Component.m_237115_("config.shrapnelexplosionsmod.category.materials"));
        // Each call adds one material subcategory, and the call order sets the order shown on
        // screen.
        addMaterialSection(materials, eb, "metal", ShrapnelConfig.METAL);
        addMaterialSection(materials, eb, "ice", ShrapnelConfig.ICE);
        addMaterialSection(materials, eb, "glass", ShrapnelConfig.GLASS);
        addMaterialSection(materials, eb, "stone", ShrapnelConfig.STONE);
        addMaterialSection(materials, eb, "terracotta", ShrapnelConfig.TERRACOTTA);
        addMaterialSection(materials, eb, "wood", ShrapnelConfig.WOOD);
        addMaterialSection(materials, eb, "dirt", ShrapnelConfig.DIRT);
        addMaterialSection(materials, eb, "gravel", ShrapnelConfig.GRAVEL);
        addMaterialSection(materials, eb, "sea", ShrapnelConfig.SEA);
        addMaterialSection(materials, eb, "soft", ShrapnelConfig.SOFT);
        addMaterialSection(materials, eb, "default", ShrapnelConfig.DEFAULT);

        // === SOUND SETTINGS CATEGORY ===
        ConfigCategory sound = builder.getOrCreateCategory(Component.m_237115_("config.shrapnelexplosionsmod.category.sound"));
        // All four volumes use the tenths slider, so a range of 0.0 to 3.0 becomes slider
        // positions 0 to 30.
        addDoubleSlider(sound::addEntry, eb, "metal_blocks_volume", ShrapnelConfig.METAL_BLOCKS_VOLUME, 0.0, 3.0);
        addDoubleSlider(sound::addEntry, eb, "shrapnel_hit_volume", ShrapnelConfig.SHRAPNEL_HIT_VOLUME, 0.0, 3.0);
        addDoubleSlider(sound::addEntry, eb, "debris_hit_volume", ShrapnelConfig.DEBRIS_HIT_VOLUME, 0.0, 3.0);
        addDoubleSlider(sound::addEntry, eb, "shrapnel_whistle_volume", ShrapnelConfig.SHRAPNEL_WHISTLE_VOLUME, 0.0, 3.0);

        // === BLACKLIST CATEGORY ===
        ConfigCategory blacklist = builder.getOrCreateCategory(Component.m_237115_("config.shrapnelexplosionsmod.category.blacklist"));
        // This description entry only displays text and has no save consumer.
        blacklist.addEntry(eb.startTextDescription(
                Component.m_237115_("config.shrapnelexplosionsmod.category.blacklist.description"))
                .build());
        // List.copyOf gives the entry an unmodifiable snapshot of the list as it was when the
        // screen was built. It throws if the list holds a null element.
        blacklist.addEntry(new ExplosivesListEntry(java.util.List.copyOf(ShrapnelConfig.CUSTOM_EXPLOSIVES.get())));

        // The built screen returns to parentScreen when it is closed.
        return builder.build();
    }

    /**
     * All materials share the same three property label and tooltip keys, so only the subcategory
     * title and the bound values differ. Mass is limited to 0.1 to 100.0, damage to 0.0 to 1000.0
     * and count to 0 to 50, and each tooltip repeats those same bounds.
     */
    private static void addMaterialSection(ConfigCategory cat, ConfigEntryBuilder eb, String name, ShrapnelConfig.MaterialConfig mat) {
        SubCategoryBuilder sub = eb.startSubCategory(Component.m_237115_("config.shrapnelexplosionsmod.material." + name));
        sub.add(eb.startDoubleField(Component.m_237115_("config.shrapnelexplosionsmod.material_property.mass"), mat.mass.get())
                .setDefaultValue(mat.mass.getDefault())
                .setMin(0.1).setMax(100.0)
                .setTooltip(tooltip("config.shrapnelexplosionsmod.material_property.mass.tooltip", 0.1, 100.0))
                .setSaveConsumer(mat.mass::set)
                .build());
        sub.add(eb.startDoubleField(Component.m_237115_("config.shrapnelexplosionsmod.material_property.damage"), mat.damage.get())
                .setDefaultValue(mat.damage.getDefault())
                .setMin(0.0).setMax(1000.0)
                .setTooltip(tooltip("config.shrapnelexplosionsmod.material_property.damage.tooltip", 0.0, 1000.0))
                .setSaveConsumer(mat.damage::set)
                .build());
        sub.add(eb.startIntField(Component.m_237115_("config.shrapnelexplosionsmod.material_property.count"), mat.count.get())
                .setDefaultValue(mat.count.getDefault())
                .setMin(0).setMax(50)
                .setTooltip(tooltip("config.shrapnelexplosionsmod.material_property.count.tooltip", 0, 50))
                .setSaveConsumer(mat.count::set)
                .build());
        cat.addEntry(sub.build());
    }

    /**
     * Taking a Consumer lets one helper feed either ConfigCategory::addEntry or
     * SubCategoryBuilder::add. For example, the key "shrapnel_count" yields the label key
     * "config.shrapnelexplosionsmod.shrapnel_count" and the tooltip key with ".tooltip" added.
     */
    private static void addInt(Consumer<AbstractConfigListEntry<?>> adder, ConfigEntryBuilder eb, String key, ForgeConfigSpec.IntValue val, int min, int max) {
        String type = "config.shrapnelexplosionsmod." + key;
        adder.accept(eb.startIntField(Component.m_237115_(type), val.get())
                .setDefaultValue(val.getDefault())
                .setMin(min).setMax(max)
                .setTooltip(tooltip(type + ".tooltip", min, max))
                .setSaveConsumer(val::set)
                .build());
    }

    /**
     * This works the same way as addInt but for doubles, so the range line prints the bounds in
     * decimal form, for example "0.05" and "3.0".
     */
    private static void addDouble(Consumer<AbstractConfigListEntry<?>> adder, ConfigEntryBuilder eb, String key, ForgeConfigSpec.DoubleValue val, double min, double max) {
        String type = "config.shrapnelexplosionsmod." + key;
        adder.accept(eb.startDoubleField(Component.m_237115_(type), val.get())
                .setDefaultValue(val.getDefault())
                .setMin(min).setMax(max)
                .setTooltip(tooltip(type + ".tooltip", min, max))
                .setSaveConsumer(val::set)
                .build());
    }

    // Doubles are shown on an integer slider scaled by the multiplier (one decimal place)
    private static void addDoubleSlider(Consumer<AbstractConfigListEntry<?>> adder, ConfigEntryBuilder eb, String key, ForgeConfigSpec.DoubleValue val, double min, double max) {
        String type = "config.shrapnelexplosionsmod." + key;
        // The scale is fixed at 10, which gives the one-decimal precision used by the text getter
        // below.
        int multiplier = 10;
        // The slider works in tenths, so the stored value is scaled by 10 and truncated toward
        // zero by the int cast. For example, 1.25 becomes 12 and is shown as "1.2". A range of 0.0
        // to 3.0 becomes slider bounds 0 to 30. An untouched slider saves nothing, so the stored
        // value keeps its other decimals.
        int initial = (int)(val.get()*multiplier);
        // The default position is truncated in the same way, so a default of 1.0 maps to position
        // 10. The text getter divides back, so position 25 reads "2.5". A saved value is always a
        // whole number of tenths, for example position 15 saves 1.5. Moving the slider away and
        // back to its starting position also writes nothing. The tooltip shows the unscaled
        // bounds.
        adder.accept(eb.startIntSlider(Component.m_237115_(type), initial, (int)(min*multiplier), (int)(max*multiplier))
                .setDefaultValue((int)(val.getDefault()*multiplier))
                .setTextGetter(v -> Component.m_237113_(String.format("%.1f", v/(double)multiplier)))
                .setSaveConsumer(v -> { if (v != initial) val.set(v/(double)multiplier); })
                .setTooltip(tooltip(type + ".tooltip", min, max))
                .build());
    }

    /**
     * Toggles have no bounds, so they use the single-line tooltip.
     */
    private static void addBool(Consumer<AbstractConfigListEntry<?>> adder, ConfigEntryBuilder eb, String key, ForgeConfigSpec.BooleanValue val) {
        String type = "config.shrapnelexplosionsmod." + key;
        adder.accept(eb.startBooleanToggle(Component.m_237115_(type), val.get())
                .setDefaultValue(val.getDefault())
                .setTooltip(tooltip(type + ".tooltip"))
                .setSaveConsumer(val::set)
                .build());
    }

    /**
     * The tooltip has three lines: the text for the key, a blank spacer and a range line. Number
     * accepts both int and double bounds, and string concatenation prints them as Java does, so an
     * int 0 shows as "0" and a double 0.0 as "0.0".
     */
    private static Component[] tooltip(String type, Number min, Number max) {
        return new Component[] {
                Component.m_237115_(type),
                Component.m_237113_(" "),
                Component.m_237113_("§8▶ §7Range: §e" + min + " §7- §e" + max)
        };
    }

    /**
     * This form adds no spacer or range line, for entries such as toggles, selectors and text
     * fields.
     */
    private static Component[] tooltip(String type) {
        return new Component[] {
                Component.m_237115_(type)
        };
    }
}
