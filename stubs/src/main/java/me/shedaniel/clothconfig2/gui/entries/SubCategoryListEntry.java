// Stand-in for Cloth Config's me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry (only what the mod calls).
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A collapsed group of entries; a click on its header line expands or collapses it. Saves all of its entries. */
public class SubCategoryListEntry extends AbstractConfigListEntry<List<AbstractConfigListEntry<?>>> {
    private final List<AbstractConfigListEntry<?>> entries;
    private boolean expanded;
    private int headerX, headerY, headerW;

    public SubCategoryListEntry(Component name, List<AbstractConfigListEntry<?>> entries) {
        super(name, false);
        this.entries = entries;
    }

    @Override public List<AbstractConfigListEntry<?>> getValue() { return entries; }
    @Override public Optional<List<AbstractConfigListEntry<?>>> getDefaultValue() { return Optional.empty(); }
    @Override public boolean isEdited() { return entries.stream().anyMatch(AbstractConfigListEntry::isEdited); }
    @Override public void save() { entries.forEach(AbstractConfigListEntry::save); }

    @Override protected Optional<Component> getError() {
        return entries.stream().map(AbstractConfigListEntry::getConfigError).flatMap(Optional::stream).findFirst();
    }

    @Override public int getItemHeight() { return 24 + (expanded ? entries.stream().mapToInt(AbstractConfigListEntry::getItemHeight).sum() : 0); }

    @Override public void render(GuiGraphics g, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isHovered, float delta) {
        headerX = x; headerY = y; headerW = entryWidth;
        g.m_280056_(Minecraft.m_91087_().f_91062_, (expanded ? "▼ " : "▶ ") + fieldName.getString(), x, y + 6, 0xFFFFFF, true);
        if (!expanded) return;
        int cy = y + 24;
        for (int i = 0; i < entries.size(); i++) {
            AbstractConfigListEntry<?> e = entries.get(i);
            int h = e.getItemHeight();
            e.render(g, i, cy, x + 12, entryWidth - 12, h, mouseX, mouseY, isHovered && mouseY >= cy && mouseY < cy + h, delta);
            cy += h;
        }
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && mouseX >= headerX && mouseX < headerX + headerW && mouseY >= headerY && mouseY < headerY + 24) {
            setFocused(false);
            expanded = !expanded;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override public List<? extends GuiEventListener> m_6702_() { return expanded ? entries : List.of(); }
}
