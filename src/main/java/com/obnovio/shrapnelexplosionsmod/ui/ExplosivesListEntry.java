/*
 * A Cloth Config list entry that edits a list of "id,count,damage" strings as ExplosiveRow
 * objects, under an entity-ID search field with a suggestion dropdown and an add button. The
 * constructor caches every entity-type ID, builds and sorts the rows, snapshots the value for
 * isEdited, and installs an error supplier. addRow and removeRow keep the children list used for
 * input routing in step with the rows. The key, scroll and click handlers take over only while the
 * search field is focused and has suggestions; otherwise they defer to the superclass. save writes
 * the sorted values to ShrapnelConfig.CUSTOM_EXPLOSIVES.
 */
package com.obnovio.shrapnelexplosionsmod.ui;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

public class ExplosivesListEntry extends AbstractConfigListEntry<List<String>> {
    private final EditBox searchField;
    private final Button addButton;

    /**
     * Lower bound for the ID-field width that all rows share.
     */
    private static final int MIN_ID_WIDTH = 130;
    /**
     * Number of dropdown lines shown at once. Scrolling keeps scrollOffset within 0 to size minus
     * this value.
     */
    private static final int MAX_VISIBLE_SUGGESTIONS = 6;

    private final List<ExplosiveRow> rows = new ArrayList<>();
    /**
     * Returned by m_6702_ for input routing, so updateChildren rebuilds it after every add or
     * removal.
     */
    private final List<GuiEventListener> children = new ArrayList<>();
    /**
     * Filled once in the constructor. Both add paths accept only text that exactly equals an entry
     * here.
     */
    private final List<String> registryCache = new ArrayList<>();
    /**
     * updateSuggestions replaces this list rather than mutating it. A selectedSuggestionIndex of
     * -1 means nothing is selected.
     */
    private List<String> suggestions = new ArrayList<>();
    private final List<String> originalValue;

    private int selectedSuggestionIndex = -1;
    private int scrollOffset = 0;

    public ExplosivesListEntry(List<String> initialList) {
        super(Component.m_237119_(), false);

        Minecraft mc = Minecraft.m_91087_();

        this.searchField = new EditBox(mc.f_91062_, 0, 0, 230, 18, Component.m_237113_("Search Entity ID..."));
        this.searchField.m_257771_(Component.m_237113_("modid:entity...").m_130938_(s -> s.m_178520_(0x808080)));
        this.searchField.m_94199_(128);
        this.searchField.m_94151_(this::updateSuggestions);

        Component btnText = Component.m_237115_("config.shrapnelexplosionsmod.blacklist.add");
        int btnWidth = mc.f_91062_.m_92852_(btnText) + 10;

        // New rows start with count 0 and damage 1.0, both inside getError's limits.
        this.addButton = Button.m_253074_(Component.m_237115_("config.shrapnelexplosionsmod.blacklist.add"), b -> {
            String id = searchField.m_94155_().trim();
            if (!id.isEmpty() && registryCache.contains(id)) {
                addRow(id + ",0,1.0");
                searchField.m_94144_("");
                suggestions.clear();
            }
        }).m_252987_(0, 0, btnWidth, 20).m_253136_();

        ForgeRegistries.ENTITY_TYPES.getKeys().forEach(id -> registryCache.add(id.toString()));

        for (String entry : initialList) rows.add(new ExplosiveRow(entry, this::removeRow));

        sortRows();
        this.originalValue = getValue();
        updateChildren();
        // Reports the first row error in sorted row order, or nothing when every row passes.
        setErrorSupplier(() -> {
            for (ExplosiveRow row : rows) {
                Component err = row.getError();
                if (err != null) return Optional.of(err);
            }
            return Optional.empty();
        });
    }

    /**
     * Takes the widest ID text plus 15 and clamps it between 130 and max(130, entryWidth - 160).
     * With entryWidth 400 the cap is 240, so IDs measuring 100 and 180 give 195. With entryWidth
     * 250 every row gets 130.
     */
    private int calculateDynamicIdWidth(int entryWidth) {
        Minecraft mc = Minecraft.m_91087_();
        int maxWidth = MIN_ID_WIDTH;
        int dynamicMaxIdWidth = Math.max(MIN_ID_WIDTH, entryWidth - 160);
        for (ExplosiveRow row : rows) {
            int textWidth = mc.f_91062_.m_92895_(row.idField.m_94155_()) + 15;
            if (textWidth > maxWidth) maxWidth = textWidth;
        }
        return Math.min(maxWidth, dynamicMaxIdWidth);
    }

    private void addCurrentInput() {
        String id = searchField.m_94155_().trim();
        if (!id.isEmpty() && registryCache.contains(id)) {
            addRow(id + ",0,1.0");
            searchField.m_94144_("");
            suggestions.clear();
            selectedSuggestionIndex = -1;
        }
    }

    /**
     * Sorts case-insensitively by the current ID text. It runs only on construction, add and save,
     * so editing an ID does not reorder the rows until then.
     */
    private void sortRows() { rows.sort(Comparator.comparing((ExplosiveRow r) -> r.idField.m_94155_().toLowerCase())); }
    private void addRow(String value) { rows.add(new ExplosiveRow(value, this::removeRow)); sortRows(); updateChildren(); }
    /**
     * Removing a row keeps the order intact, so no re-sort is needed.
     */
    private void removeRow(ExplosiveRow row) { rows.remove(row); updateChildren(); }

    private void updateChildren() {
        children.clear();
        children.add(searchField);
        children.add(addButton);
        for (ExplosiveRow row : rows) children.addAll(row.getChildren());
    }

    /**
     * Lower-cases only the query; cached IDs are matched as stored. Empty text clears the list.
     * Any change resets the selection and scroll.
     */
    private void updateSuggestions(String text) {
        if (text.isEmpty()) {
            suggestions.clear();
        } else {
            String query = text.toLowerCase();
            suggestions = registryCache.stream().filter(s -> s.contains(query)).collect(Collectors.toList());
        }
        selectedSuggestionIndex = -1;
        scrollOffset = 0;
    }

    @Override public List<String> getValue() { return rows.stream().map(ExplosiveRow::getValue).collect(Collectors.toList()); }
    @Override public Optional<List<String>> getDefaultValue() { return Optional.of(new ArrayList<>()); }

    /**
     * Order-sensitive comparison against the rows as loaded and sorted, so opening the screen alone
     * is no edit.
     */
    @Override
    public boolean isEdited() {
        List<String> current = getValue();
        if (current.size() != originalValue.size()) return true;
        for (int i = 0; i < current.size(); i++) if (!current.get(i).equals(originalValue.get(i))) return true;
        return false;
    }

    /**
     * Sorts before writing, so the stored order follows the IDs even after in-place edits.
     */
    @Override public void save() { sortRows(); ShrapnelConfig.CUSTOM_EXPLOSIVES.set(getValue()); }
    /**
     * 26 for the search bar plus 24 per row, the same steps render advances by; three rows give
     * 98.
     */
    @Override public int getItemHeight() { return 26 + (rows.size() * 24); }

    /**
     * With 10 suggestions and index 5 at offset 0, Down makes it 6, which is at least 0+6, so the
     * offset becomes 1. Down from the last suggestion wraps to 0 and resets the offset. Up from -1
     * wraps to the last suggestion with offset size-6.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (searchField.m_93696_() && !suggestions.isEmpty()) {
            if (keyCode == GLFW.GLFW_KEY_DOWN) {
                selectedSuggestionIndex++;
                if (selectedSuggestionIndex >= suggestions.size()) { selectedSuggestionIndex = 0; scrollOffset = 0; }
                else if (selectedSuggestionIndex >= scrollOffset + MAX_VISIBLE_SUGGESTIONS) { scrollOffset++; }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_UP) {
                selectedSuggestionIndex--;
                if (selectedSuggestionIndex < 0) { selectedSuggestionIndex = suggestions.size() - 1; scrollOffset = Math.max(0, suggestions.size() - MAX_VISIBLE_SUGGESTIONS); }
                else if (selectedSuggestionIndex < scrollOffset) { scrollOffset--; }
                return true;
            }
            // With a valid selection, Enter copies that suggestion into the field. Otherwise it
            // tries to add the typed text as a row. When there are no suggestions, Enter falls
            // through to the superclass.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                if (selectedSuggestionIndex >= 0 && selectedSuggestionIndex < suggestions.size()) {
                    searchField.m_94144_(suggestions.get(selectedSuggestionIndex));
                    suggestions.clear();
                    selectedSuggestionIndex = -1;
                } else {
                    addCurrentInput();
                }
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolls only when the list is longer than the window, clamping the offset at both ends.
        if (searchField.m_93696_() && suggestions.size() > MAX_VISIBLE_SUGGESTIONS) {
            if (delta > 0) scrollOffset = Math.max(0, scrollOffset - 1);
            else if (delta < 0) scrollOffset = Math.min(suggestions.size() - MAX_VISIBLE_SUGGESTIONS, scrollOffset + 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isHovered, float partialTicks) {
        int currentY = y;
        int dynamicIdWidth = calculateDynamicIdWidth(entryWidth);

        // 1. Сначала рисуем строку ввода и кнопку
        searchField.m_252865_(x);
        searchField.m_253211_(currentY + 2);
        searchField.m_88315_(graphics, mouseX, mouseY, partialTicks);
        addButton.m_252865_(x + searchField.m_5711_() + 5);
        addButton.m_253211_(currentY + 1);
        addButton.m_88315_(graphics, mouseX, mouseY, partialTicks);
        currentY += 26;

        // 2. Потом рисуем сами добавленные сущности
        for (ExplosiveRow row : rows) {
            row.render(graphics, x, currentY, mouseX, mouseY, partialTicks, dynamicIdWidth);
            currentY += 24;
        }

        // Drawn after the rows so it covers them. Hovering a suggestion overwrites
        // selectedSuggestionIndex during render, so the mouse and the keyboard share a single
        // selection.
        if (searchField.m_93696_() && !suggestions.isEmpty()) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F); // Поднимаем выпадашку над строками

            int visibleCount = Math.min(MAX_VISIBLE_SUGGESTIONS, suggestions.size());
            int sugY = searchField.m_252907_() + 20;
            int sugHeight = (visibleCount * 12) + 4;

            graphics.m_280509_(x, sugY, x + 230, sugY + sugHeight, 0xFF222222);
            graphics.m_280637_(x, sugY, 230, sugHeight, 0xFF000000);

            if (suggestions.size() > MAX_VISIBLE_SUGGESTIONS) {
                // With 12 suggestions, 6 visible and sugHeight 76, the bar is 38 tall. At offset 3
                // it starts 19 below sugY, and it is never shorter than 4.
                int scrollBarHeight = (int)((float)visibleCount / suggestions.size() * sugHeight);
                int scrollBarY = sugY + (int)((float)scrollOffset / suggestions.size() * sugHeight);
                graphics.m_280509_(x + 227, scrollBarY, x + 229, scrollBarY + Math.max(4, scrollBarHeight), 0xFF888888);
            }

            for (int i = 0; i < visibleCount; i++) {
                int actualIndex = i + scrollOffset;
                if (actualIndex >= suggestions.size()) break;

                int textY = sugY + 4 + i * 12;
                boolean isSelected = (actualIndex == selectedSuggestionIndex);
                // The 226-pixel hit width leaves out the scrollbar column at 227 to 229.
                boolean isMouseOverSug = mouseX >= x && mouseX < x + 226 && mouseY >= textY && mouseY < textY + 12;

                if (isMouseOverSug) selectedSuggestionIndex = actualIndex;

                int textColor = (isSelected || isMouseOverSug) ? 0xFFFFAA : 0xFFFFFF;
                graphics.m_280056_(Minecraft.m_91087_().f_91062_, suggestions.get(actualIndex), x + 4, textY, textColor, false);
            }
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Rebuilds the dropdown geometry from the search field's position as render last set it. A
     * click on a suggestion only fills the field; it does not add a row.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (searchField.m_93696_() && !suggestions.isEmpty()) {
            int visibleCount = Math.min(MAX_VISIBLE_SUGGESTIONS, suggestions.size());
            int x = searchField.m_252754_();
            int sugY = searchField.m_252907_() + 20;
            for (int i = 0; i < visibleCount; i++) {
                int actualIndex = i + scrollOffset;
                if (actualIndex >= suggestions.size()) break;

                int textY = sugY + 4 + i * 12;
                if (mouseX >= x && mouseX < x + 226 && mouseY >= textY && mouseY < textY + 12) {
                    searchField.m_94144_(suggestions.get(actualIndex));
                    suggestions.clear();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override public List<? extends GuiEventListener> m_6702_() { return children; }

    /**
     * Includes the search field and each row's three text fields, but neither the add button nor
     * any delete button.
     */
    @Override
    public List<? extends NarratableEntry> narratables() {
        List<NarratableEntry> list = new ArrayList<>();
        list.add(searchField);
        for (ExplosiveRow r : rows) list.addAll(r.getNarratables());
        return list;
    }
}
