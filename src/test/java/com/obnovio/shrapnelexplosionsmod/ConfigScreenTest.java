/*
 * Drives the mod's Cloth Config screen on a client launched once, keeping its game directory so
 * the saved toml can be read. open() builds the screen through the factory registered for the mod
 * id, as the Mods list does. frame() renders a screen or a bare ExplosivesListEntry into a
 * recording GuiGraphics, and the other helpers find drawn text there and click, type or press keys
 * at its drawn position. Values saved by one test stay in ShrapnelConfig and the toml file for the
 * tests after it.
 */
package com.obnovio.shrapnelexplosionsmod;

import static org.junit.jupiter.api.Assertions.*;

import com.obnovio.shrapnelexplosionsmod.ui.ExplosiveRow;
import com.obnovio.shrapnelexplosionsmod.ui.ExplosivesListEntry;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.loading.HostLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import org.lwjgl.glfw.GLFW;

/** The config screen and its explosives list editor opened as the Mods list opens it, driven by clicks, keys and typing. */
class ConfigScreenTest {
    static Path game;

    @BeforeAll
    static void launch() throws Exception {
        game = Files.createTempDirectory("shrapnel-screen");
        HostLauncher.launch(game, Dist.CLIENT);
    }

    static ClothConfigScreen open() {
        var s = (ClothConfigScreen) ConfigScreenHandler.getScreenFactoryFor("shrapnelexplosionsmod").orElseThrow()
                .screenFunction().apply(Minecraft.m_91087_(), null);
        s.init(640, 3000);
        return s;
    }

    static GuiGraphics frame(GuiEventListener s, int mx, int my) {
        GuiGraphics g = new GuiGraphics();
        // A bare ExplosivesListEntry has no screen around it, so it is rendered directly with
        // fixed layout arguments.
        if (s instanceof ClothConfigScreen c) c.m_88315_(g, mx, my, 0);
        else ((ExplosivesListEntry) s).render(g, 0, 0, 0, 400, 0, mx, my, false, 0);
        // The stack must be back at depth 1 after each frame, so a render that leaves something
        // pushed fails every test.
        assertEquals(1, g.m_280168_().depth());
        return g;
    }

    static List<String> strings(GuiGraphics g, String kind) {
        return g.drawn.stream().filter(d -> d.kind().equals(kind)).map(Drawn::text).toList();
    }

    static Drawn find(GuiEventListener s, Predicate<Drawn> p) {
        // With the mouse at (-1, -1) nothing is hovered, so no tooltip or hover selection is
        // drawn.
        return frame(s, -1, -1).drawn.stream().filter(p).findFirst().orElseThrow();
    }

    static Drawn text(GuiEventListener s, String t) { return find(s, d -> "string".equals(d.kind()) && t.equals(d.text())); }

    /**
     * Clicks dx pixels right of d's left edge and one pixel below its top, with button 0.
     */
    static void click(GuiEventListener s, Drawn d, int dx) { s.m_6375_(d.x() + dx, d.y() + 1, 0); }

    static void click(GuiEventListener s, String t) { click(s, text(s, t), 1); }

    static void type(GuiEventListener s, String t) { t.chars().forEach(c -> s.charTyped((char) c, 0)); }

    static void key(GuiEventListener s, int code, int times) { for (int i = 0; i < times; i++) s.m_7933_(code, 0, 0); }

    /** Clicks past the end of a field's text (cursor at the end) and types over it. */
    static void retype(GuiEventListener s, String old, String now) {
        Drawn d = text(s, old);
        // Two pixels past the text's width puts the cursor after its last character, so
        // old.length() backspaces clear it; retype("50", "75") presses backspace twice and then
        // types 7 and 5.
        click(s, d, d.w() + 2);
        key(s, GLFW.GLFW_KEY_BACKSPACE, old.length());
        type(s, now);
    }

    static String toml() throws Exception { return Files.readString(game.resolve("config/shrapnelexplosionsmod-common.toml")); }

    @Test
    void everyCategoryTranslatedChangeSavedOutOfRangeRefused() throws Exception {
        ClothConfigScreen s = open();
        List<String> tabs = List.of("General", "Primary Shrapnel", "Secondary Debris", "Materials", "Sound", "Explosives");
        List<String> first = strings(frame(s, -1, -1), "string");
        assertEquals("Shrapnel Explosions Settings", first.get(0));
        assertTrue(first.containsAll(tabs));
        List<String> all = new ArrayList<>();
        for (String tab : tabs) {
            click(s, tab);
            // Expands every collapsed "▶ " heading one click at a time, re-rendering after each
            // click, so headings revealed inside opened ones get expanded too.
            while (frame(s, -1, -1).drawn.stream().anyMatch(d -> "string".equals(d.kind()) && d.text().startsWith("▶ ")))
                click(s, find(s, d -> "string".equals(d.kind()) && d.text().startsWith("▶ ")), 1);
            all.addAll(strings(frame(s, -1, -1), "string"));
        }
        assertTrue(all.containsAll(List.of("Break Thin Blocks", "Ricochet", "▼ Visual", "Trail Particle", "REALISTIC",
                "minecraft:campfire_cosy_smoke", "▼ Debris Smoke", "Smoke Size", "▼ Advanced", "Energy Falloff", "Radial Flow",
                "▼ Metal", "▼ Default", "Whistle Volume", "0.7", "modid:entity...", "Add")), all.toString());
        // The count covers all six tabs, so adding or removing a Mass entry anywhere changes the
        // expected 11.
        assertEquals(11, Collections.frequency(all, "Mass"));
        // Any shown text still holding a translation key means a missing translation.
        assertTrue(all.stream().noneMatch(t -> t.contains("config.shrapnelexplosionsmod")), all.toString());

        click(s, "Primary Shrapnel");
        Drawn label = text(s, "Shrapnel Count");
        // Hovering the label shows the field's comment, then a blank line, then the range line.
        assertEquals(List.of("Shrapnel pieces thrown by an explosion. More means more lag.", " ", "§8▶ §7Range: §e0 §7- §e1000"),
                strings(frame(s, label.x() + 1, label.y() + 1), "tooltip"));
        // The field shows 50 before the edit, and saving must write 75 to both the config value
        // and the toml.
        retype(s, "50", "75");
        click(s, "Save");
        assertTrue(s.closed);
        assertEquals(75, ShrapnelConfig.SHRAPNEL_COUNT.get());
        assertTrue(toml().contains("shrapnelCount = 75"));

        s = open();
        click(s, "Primary Shrapnel");
        retype(s, "75", "1001");
        // An over-range value shows the error at once and blocks saving: the screen stays open and
        // the old 75 is kept.
        assertTrue(strings(frame(s, -1, -1), "string").contains("Out of range: 0 to 1000"));
        click(s, "Save");
        assertFalse(s.closed);
        assertEquals(75, ShrapnelConfig.SHRAPNEL_COUNT.get());
    }

    @Test
    void explosivesEditor() throws Exception {
        // One preset row, so the list starts with only the zombie's spawn egg as its icon.
        ShrapnelConfig.CUSTOM_EXPLOSIVES.set(List.of("minecraft:zombie,3,2.0"));
        ClothConfigScreen s = open();
        click(s, "Explosives");
        assertEquals(List.of("minecraft:zombie_spawn_egg"), strings(frame(s, -1, -1), "item"));
        click(s, "modid:entity...");
        // Typing "cre" narrows the suggestions to one; Down selects it and Enter takes it, closing
        // the list.
        type(s, "cre");
        assertEquals(List.of("minecraft:creeper"), suggestions(frame(s, -1, -1)));
        key(s, GLFW.GLFW_KEY_DOWN, 1);
        key(s, GLFW.GLFW_KEY_ENTER, 1);
        assertTrue(suggestions(frame(s, -1, -1)).isEmpty());
        click(s, "Add");
        click(s, "modid:entity...");
        type(s, "minecraft:tn");
        click(s, "Add");                                                     // not an exact id: nothing added
        // Rows are shown sorted by id, so the creeper added after the zombie is drawn first.
        assertEquals(List.of("minecraft:creeper_spawn_egg", "minecraft:zombie_spawn_egg"), strings(frame(s, -1, -1), "item"));
        click(s, "minecraft:tn");
        // Suggestions are drawn at z 500; clicking the minecraft:tnt one completes the id before
        // Add.
        click(s, find(s, d -> d.z() == 500 && "minecraft:tnt".equals(d.text())), 1);
        click(s, "Add");
        assertEquals(List.of("minecraft:creeper_spawn_egg", "minecraft:tnt", "minecraft:zombie_spawn_egg"), strings(frame(s, -1, -1), "item"));
        // The third ✖ belongs to the zombie row, last of the three.
        click(s, g(s).stream().filter(d -> "§c✖".equals(d.text())).toList().get(2), 1);
        assertEquals(List.of("minecraft:creeper_spawn_egg", "minecraft:tnt"), strings(frame(s, -1, -1), "item"));

        retype(s, "minecraft:creeper", "minecraft:zombie");
        Drawn count = g(s).stream().filter(d -> "0".equals(d.text())).findFirst().orElseThrow();
        click(s, count, count.w() + 2);
        // Typing "x" after the 0 turns the count into "0x", a non-number that blocks Save.
        type(s, "x");
        assertTrue(strings(frame(s, -1, -1), "string").contains("Use only numbers for Count and Damage!"));
        click(s, "Save");
        assertFalse(s.closed);
        retype(s, "0x", "0");
        click(s, "Save");
        assertTrue(s.closed);
        // Saved rows come out ordered by id, and the row renamed from creeper to zombie keeps its
        // count 0 and damage 1.0.
        assertEquals(List.of("minecraft:tnt,0,1.0", "minecraft:zombie,0,1.0"), ShrapnelConfig.CUSTOM_EXPLOSIVES.get());
        assertTrue(toml().contains("customExplosives = [\"minecraft:tnt,0,1.0\", \"minecraft:zombie,0,1.0\"]"), toml());
    }

    static List<Drawn> g(GuiEventListener s) { return frame(s, -1, -1).drawn; }

    static List<String> suggestions(GuiGraphics g) {
        return g.drawn.stream().filter(d -> d.z() == 500 && "string".equals(d.kind())).map(Drawn::text).toList();
    }

    static String selected(GuiGraphics g) {
        // The selected suggestion is the z-500 entry drawn in 0xFFFFAA; the result is null when
        // nothing is selected.
        return g.drawn.stream().filter(d -> d.z() == 500 && d.color() == 0xFFFFAA).map(Drawn::text).findFirst().orElse(null);
    }

    @Test
    void rowErrorsAndIconLookupOrder() {
        // Insertion order keeps the cases as written, and a null value means the row is valid.
        Map<String, String> errors = new LinkedHashMap<>();
        errors.put("a,0,1.0", null);
        // Both upper limits are themselves accepted: count runs from 0 to 1000 and damage from 1.0
        // to 10000.0, inclusive.
        errors.put("a,1000,10000.0", null);
        errors.put("a,-1,2.0", "Count limit: 0 to 1000");
        // Count and damage are both out of range here, yet the count error is the one reported, so
        // count is checked first.
        errors.put("a,1001,0.5", "Count limit: 0 to 1000");
        errors.put("a,5,0.99", "Damage limit: 1.0 to 10000.0");
        errors.put("a,5,10000.1", "Damage limit: 1.0 to 10000.0");
        errors.put("a,x,2.0", "Use only numbers for Count and Damage!");
        errors.put("a,5,y", "Use only numbers for Count and Damage!");
        errors.forEach((row, err) -> {
            Component c = new ExplosiveRow(row, r -> {}).getError();
            assertEquals(err, c == null ? null : c.getString(), row);
        });

        Map<String, List<String>> icons = new LinkedHashMap<>();
        icons.put("Minecraft:TNT", List.of("minecraft:tnt"));               // exact item (before the tnt entity)
        icons.put("minecraft:creeper", List.of("minecraft:creeper_spawn_egg")); // entity with a spawn egg
        icons.put("other:egg", List.of("minecraft:creeper_spawn_egg"));     // first item in registry order whose path contains it
        icons.put("minecraft:player", List.of("minecraft:barrier"));        // entity without egg, no path match
        icons.put("Bad Id!", List.of());                                    // not an id: the previous (empty) icon stays
        icons.forEach((id, want) -> {
            GuiGraphics g = new GuiGraphics();
            // Each id gets a new row rendered once with the mouse at (-1, -1), and its icons are
            // read from the item draws.
            new ExplosiveRow(id + ",1,1.0", r -> {}).render(g, 0, 0, -1, -1, 0, 130);
            assertEquals(want, strings(g, "item"), id);
        });

        ExplosiveRow row = new ExplosiveRow("minecraft:tnt,1,1.0", r -> {});
        row.idField.setFocused(true);
        row.render(new GuiGraphics(), 0, 0, -1, -1, 0, 130);
        // Focusing and rendering first means the tnt icon is already looked up before the text
        // changes.
        row.idField.m_94144_("minecraft:zombie");
        GuiGraphics g = new GuiGraphics();
        row.render(g, 0, 0, -1, -1, 0, 130);
        assertEquals(List.of("minecraft:tnt"), strings(g, "item"));         // no lookup while typing
        row.idField.setFocused(false);
        // Losing focus lets the next render look the icon up again, now from minecraft:zombie.
        row.render(g = new GuiGraphics(), 0, 0, -1, -1, 0, 130);
        assertEquals(List.of("minecraft:zombie_spawn_egg"), strings(g, "item"));
    }

    @Test
    void suggestionWindowWrapsAndScrollsWithinBounds() {
        ExplosivesListEntry e = new ExplosivesListEntry(List.of());
        click(e, "modid:entity...");
        // ":" matches every entity id, so the suggestions are the whole registry in key order, six
        // at a time.
        type(e, ":");
        List<String> ids = ForgeRegistries.ENTITY_TYPES.getKeys().stream().map(Object::toString).toList();
        int n = ids.size();
        assertTrue(n > 6);
        assertEquals(ids.subList(0, 6), suggestions(frame(e, -1, -1)));
        key(e, GLFW.GLFW_KEY_UP, 1);                                         // from none: wraps to the last, last 6 shown
        assertEquals(ids.subList(n - 6, n), suggestions(frame(e, -1, -1)));
        assertEquals(ids.get(n - 1), selected(frame(e, -1, -1)));
        key(e, GLFW.GLFW_KEY_DOWN, 1);                                       // past the end: back to the first
        assertEquals(ids.subList(0, 6), suggestions(frame(e, -1, -1)));
        // Six Downs from index 0 reach index 6, one past the window of 0 to 5, so the window moves
        // to 1 to 6 (subList 1, 7).
        key(e, GLFW.GLFW_KEY_DOWN, 6);                                       // index 6: the window moves down one
        assertEquals(ids.subList(1, 7), suggestions(frame(e, -1, -1)));
        assertEquals(ids.get(6), selected(frame(e, -1, -1)));
        // Scrolling n + 3 times, well past either end, leaves the window clamped at the last or
        // the first six, and each scroll is taken.
        for (int i = 0; i < n + 3; i++) assertTrue(e.m_6050_(0, 0, -1));
        assertEquals(ids.subList(n - 6, n), suggestions(frame(e, -1, -1)));
        for (int i = 0; i < n + 3; i++) e.m_6050_(0, 0, 1);
        assertEquals(ids.subList(0, 6), suggestions(frame(e, -1, -1)));
        type(e, "creeper");                                                  // one suggestion: the wheel is not taken
        assertFalse(e.m_6050_(0, 0, -1));
        Drawn only = find(e, d -> d.z() == 500 && "string".equals(d.kind()));
        assertEquals("minecraft:creeper", selected(frame(e, only.x(), only.y() + 1)));
        key(e, GLFW.GLFW_KEY_ENTER, 1);                                      // hovering selected it: Enter takes it
        assertEquals(List.of(), suggestions(frame(e, -1, -1)));
        // text() throws if the field no longer shows minecraft:creeper, so this line acts as an
        // assertion.
        text(e, "minecraft:creeper");
    }

    @Test
    void sortingOnLoadIsNoEditAndSliderWorksInTenths() {
        // Rows given out of order are sorted when loaded, and that must not count as an edit.
        assertFalse(new ExplosivesListEntry(List.of("minecraft:zombie,1,1.0", "minecraft:creeper,1,1.0")).isEdited());

        // This is set before open so a slider starts from a value that is not a whole tenth.
        ShrapnelConfig.DEBRIS_HIT_VOLUME.set(1.25);
        ClothConfigScreen s = open();
        click(s, "Sound");
        List<String> shown = strings(frame(s, -1, -1), "string");
        assertTrue(shown.containsAll(List.of("1.0", "1.5", "1.2", "0.7")), shown.toString()); // 1.25 -> 12 -> "1.2"
        Drawn metal = text(s, "1.0");
        // 83 pixels right of the metal volume's value text hits the slider's right end, 30 tenths,
        // shown as 3.0.
        s.m_6375_(metal.x() + 83, metal.y(), 0);                            // slider's right end: 30 tenths
        assertTrue(strings(frame(s, -1, -1), "string").contains("3.0"));
        click(s, "Save");
        assertEquals(3.0, ShrapnelConfig.METAL_BLOCKS_VOLUME.get());
        // Only the moved slider is written in tenths; untouched values keep their exact stored
        // value.
        assertEquals(1.25, ShrapnelConfig.DEBRIS_HIT_VOLUME.get());        // untouched: not cut to tenths
        assertEquals(1.5, ShrapnelConfig.SHRAPNEL_HIT_VOLUME.get());
    }
}
