// Stand-in for Cloth Config's built screen, me.shedaniel.clothconfig2.gui.ClothConfigScreen (only what the mod calls).
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Title, one tab button per category, the selected category's entries in a list (y 48 to height - 32, scrolled by
 * the wheel when no entry takes it), the first error in red, and Save / Cancel. Save is refused while any entry has
 * an error or none is edited; otherwise every entry saves, then the saving runnable runs and the screen closes.
 * Escape closes without saving. Input goes to the entries drawn in the last frame, then the buttons.
 */
public class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final List<Button> tabs = new ArrayList<>();
    private final Button save, cancel;
    private final List<AbstractConfigListEntry<?>> shown = new ArrayList<>();
    private int selected;
    private double scroll;
    /** Host: set when the screen closes. */
    public boolean closed;

    public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories; this.savingRunnable = savingRunnable;
        Font font = Minecraft.m_91087_().f_91062_;
        for (int i = 0; i < categories.size(); i++) {
            int index = i;
            Component name = categories.get(i).name;
            tabs.add(Button.m_253074_(name, b -> { selected = index; scroll = 0; }).m_252987_(0, 24, font.m_92852_(name) + 10, 20).m_253136_());
        }
        save = Button.m_253074_(Component.m_237113_("Save"), b -> save()).m_252987_(0, 0, 100, 20).m_253136_();
        // Cancel sets closed at once, even with edited values; Cloth Config's screen, with its
        // default confirm-save setting, first asks whether to quit without saving.
        cancel = Button.m_253074_(Component.m_237113_("Cancel"), b -> closed = true).m_252987_(0, 0, 100, 20).m_253136_();
    }

    private List<AbstractConfigListEntry<?>> all() { return categories.stream().flatMap(c -> c.entries.stream()).toList(); }

    private Optional<Component> error() { return all().stream().map(AbstractConfigListEntry::getConfigError).flatMap(Optional::stream).findFirst(); }

    private void save() {
        if (error().isPresent() || all().stream().noneMatch(AbstractConfigListEntry::isEdited)) return;
        all().forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
        closed = true;
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        String t = title.getString();
        g.m_280056_(font, t, (width - font.m_92895_(t)) / 2, 8, 0xFFFFFF, true);
        int tx = 10;
        for (int i = 0; i < tabs.size(); i++) {
            Button tab = tabs.get(i);
            tab.m_252865_(tx);
            tab.m_88315_(g, mouseX, mouseY, partialTick);
            if (i == selected) g.m_280637_(tx, 24, tab.m_5711_(), 20, 0xFFFFFFFF);
            tx += tab.m_5711_() + 2;
        }
        int top = 48, bottom = height - 32, x = 20, w = width - 40, y = top - (int) scroll;
        shown.clear();
        List<AbstractConfigListEntry<?>> entries = categories.get(selected).entries;
        for (int i = 0; i < entries.size(); i++) {
            AbstractConfigListEntry<?> e = entries.get(i);
            int h = e.getItemHeight();
            if (y + h > top && y < bottom) {
                shown.add(e);
                e.render(g, i, y, x, w, h, mouseX, mouseY, mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h, partialTick);
            }
            y += h;
        }
        error().ifPresent(err -> g.m_280056_(font, err.getString(), 10, height - 42, 0xFF5555, true));
        save.m_252865_(width / 2 - 105); save.m_253211_(height - 26);
        cancel.m_252865_(width / 2 + 5); cancel.m_253211_(height - 26);
        save.m_88315_(g, mouseX, mouseY, partialTick);
        cancel.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override public List<? extends GuiEventListener> m_6702_() {
        List<GuiEventListener> c = new ArrayList<>(shown);
        c.addAll(tabs);
        c.add(save);
        c.add(cancel);
        return c;
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape also closes straight away, with no prompt for unsaved edits, unlike Cloth Config,
        // whose screen by default asks for confirmation when anything is edited.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { closed = true; return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (super.m_6050_(mouseX, mouseY, delta)) return true;
        int total = categories.get(selected).entries.stream().mapToInt(AbstractConfigListEntry::getItemHeight).sum();
        scroll = Math.max(0, Math.min(Math.max(0, total - (height - 80)), scroll - delta * 20));
        return true;
    }
}
