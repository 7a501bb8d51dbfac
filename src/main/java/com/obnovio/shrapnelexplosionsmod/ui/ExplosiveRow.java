/*
 * One editable row of the custom-explosives list. It holds three text fields (an ID, a count and a
 * damage value) and a delete button, and getValue joins them back into one "id,count,damage"
 * string. The constructor splits the incoming string to fill the fields. The owner calls render
 * every frame with the row's position and a shared ID-field width; render lays the widgets out
 * left to right and refreshes the icon after the ID field loses focus. The icon comes from the
 * item and entity registries, and render failures are remembered in the static BROKEN_MODELS set
 * that all rows share.
 */
package com.obnovio.shrapnelexplosionsmod.ui;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public class ExplosiveRow {
    private static final Logger LOGGER = LogUtils.getLogger();
    public final EditBox idField;
    public final EditBox countField;
    public final EditBox damageField;
    public final Button deleteButton;

    /**
     * Starts as the empty stack, for which render draws no icon at all.
     */
    private ItemStack iconStack = ItemStack.f_41583_;
    /**
     * The ID field's focus state from the previous frame. Only a true-to-false change calls
     * updateIcon, so the registry search runs once per edit and not every frame.
     */
    private boolean wasFocused = false;
    /**
     * Shared by all rows and kept for the life of the JVM. Once an item fails to render, every row
     * whose icon is that item shows the fallback icon from then on.
     */
    public static final Set<String> BROKEN_MODELS = new HashSet<>();

    /**
     * initialValue must be non-null. onDelete receives this row when the delete button is pressed,
     * and the owner is responsible for removing it.
     */
    public ExplosiveRow(String initialValue, Consumer<ExplosiveRow> onDelete) {
        Minecraft mc = Minecraft.m_91087_();
        this.idField = new EditBox(mc.f_91062_, 0, 0, 150, 18, Component.m_237113_("ID"));
        this.idField.m_257771_(Component.m_237115_("config.shrapnelexplosionsmod.blacklist.id").m_130938_(s -> s.m_178520_(0x808080)));
        this.idField.m_94199_(256);

        this.countField = new EditBox(mc.f_91062_, 0, 0, 40, 18, Component.m_237113_("Count"));
        this.countField.m_257771_(Component.m_237115_("config.shrapnelexplosionsmod.blacklist.count").m_130938_(s -> s.m_178520_(0x808080)));

        this.damageField = new EditBox(mc.f_91062_, 0, 0, 40, 18, Component.m_237113_("Damage"));
        this.damageField.m_257771_(Component.m_237115_("config.shrapnelexplosionsmod.blacklist.damage").m_130938_(s -> s.m_178520_(0x808080)));

        // Only exactly three comma parts fill the fields. "minecraft:tnt,5,2.0" gives
        // "minecraft:tnt", "5" and "2.0". "a,1," splits into just two parts, because split drops
        // trailing empty strings, so all three fields stay empty.
        String[] parts = initialValue.split(",");
        if (parts.length == 3) {
            this.idField.m_94144_(parts[0].trim());
            this.countField.m_94144_(parts[1].trim());
            this.damageField.m_94144_(parts[2].trim());
        }

        this.idField.m_94196_(0);
        this.idField.m_94208_(0);

        // Pressing the button only hands this row to onDelete; the row does not remove itself.
        this.deleteButton = Button.m_253074_(Component.m_237113_("§c✖"), b -> onDelete.accept(this)).m_252987_(0, 0, 20, 20).m_253136_();
        updateIcon();
    }

    /**
     * Tries four sources in order: an item with exactly this ID, then the spawn egg of an entity
     * type with this ID, then the first item whose path contains this ID's path, then the fallback
     * item. An empty ID clears the icon, and an ID that fails to parse returns early and keeps the
     * previous icon.
     */
    private void updateIcon() {
        String id = idField.m_94155_().trim().toLowerCase();
        if (id.isEmpty()) { iconStack = ItemStack.f_41583_; return; }
        // The part after the first colon, or the whole ID when there is no namespace. Only the
        // substring search below uses it.
        String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;

        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return;

        if (ForgeRegistries.ITEMS.containsKey(rl)) {
            iconStack = new ItemStack(ForgeRegistries.ITEMS.getValue(rl));
            return;
        }
        if (ForgeRegistries.ENTITY_TYPES.containsKey(rl)) {
            EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(rl);
            SpawnEggItem egg = SpawnEggItem.m_43213_(entityType);
            if (egg != null) {
                iconStack = new ItemStack(egg);
                return;
            }
        }
        // Walks the whole item registry in its iteration order and takes the first path containing
        // the text. A short path such as "a" therefore matches almost any item.
        for (Map.Entry<ResourceKey<Item>, Item> entry : ForgeRegistries.ITEMS.getEntries()) {
            String itemPath = entry.getKey().m_135782_().m_135815_();
            if (itemPath.contains(path)) {
                iconStack = new ItemStack(entry.getValue());
                return;
            }
        }
        iconStack = new ItemStack(Items.f_42127_);
    }

    /**
     * The owner passes dynamicIdWidth so that all rows' ID fields line up. With a width of 130:
     * icon at x, ID at x+20, count at x+155, damage at x+205, delete at x+255.
     */
    public void render(GuiGraphics graphics, int x, int y, int mouseX, int mouseY, float partialTicks, int dynamicIdWidth) {
        boolean currentlyFocused = this.idField.m_93696_();
        if (wasFocused && !currentlyFocused) {
            updateIcon();
        }
        wasFocused = currentlyFocused;

        int currentX = x;
        Minecraft mc = Minecraft.m_91087_();
        // Registry key of the icon's item as a string, used as the BROKEN_MODELS key.
        // String.valueOf turns a null key into "null".
        String currentId = String.valueOf(ForgeRegistries.ITEMS.getKey(iconStack.m_41720_()));

        if (!iconStack.m_41619_()) {
            // While this client field is null, items that isRiskyGeckoItem flags are drawn as the
            // fallback without trying their own render.
            boolean isInMainMenu = mc.f_91073_ == null;
            if (isInMainMenu && isRiskyGeckoItem(iconStack)) {
                graphics.m_280480_(new ItemStack(Items.f_42127_), currentX, y + 1);
            } else if (BROKEN_MODELS.contains(currentId)) {
                graphics.m_280480_(new ItemStack(Items.f_42127_), currentX, y + 1);
            } else {
                // A throwing render records the item's ID in BROKEN_MODELS, so the failure and its
                // log line happen once instead of every frame.
                try {
                    graphics.m_280480_(iconStack, currentX, y + 1);
                } catch (Throwable t) {
                    BROKEN_MODELS.add(currentId);
                    graphics.m_280480_(new ItemStack(Items.f_42127_), currentX, y + 1);
                    LOGGER.error("CRITICAL shrapnelexplosionsmod: Disabled rendering for broken item model: " + this.idField.m_94155_(), t);
                }
            }
        }

        currentX += 20;
        this.idField.m_252865_(currentX);
        this.idField.m_253211_(y);
        this.idField.m_93674_(dynamicIdWidth);
        this.idField.m_88315_(graphics, mouseX, mouseY, partialTicks);
        if (isMouseOver(this.idField, mouseX, mouseY)) {
            renderCustomTooltip(graphics, mc, Component.m_237115_("config.shrapnelexplosionsmod.blacklist.id"), mouseX, mouseY);
        }

        currentX += dynamicIdWidth + 5;
        this.countField.m_252865_(currentX);
        this.countField.m_253211_(y);
        this.countField.m_93674_(45);
        this.countField.m_88315_(graphics, mouseX, mouseY, partialTicks);
        if (isMouseOver(this.countField, mouseX, mouseY)) {
            renderCustomTooltip(graphics, mc, Component.m_237115_("config.shrapnelexplosionsmod.blacklist.count"), mouseX, mouseY);
        }

        currentX += 50;
        this.damageField.m_252865_(currentX);
        this.damageField.m_253211_(y);
        this.damageField.m_93674_(45);
        this.damageField.m_88315_(graphics, mouseX, mouseY, partialTicks);
        if (isMouseOver(this.damageField, mouseX, mouseY)) {
            renderCustomTooltip(graphics, mc, Component.m_237115_("config.shrapnelexplosionsmod.blacklist.damage"), mouseX, mouseY);
        }

        currentX += 50;
        this.deleteButton.m_252865_(currentX);
        // The 20-pixel button starts one pixel above y, so it covers the 18-pixel fields' band
        // with one pixel to spare on each side.
        this.deleteButton.m_253211_(y - 1);
        this.deleteButton.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Walks the item's class and its superclasses, stopping before Object, and checks each class
     * name and its directly declared interfaces for "Geo" or "Animatable". Interfaces extended by
     * those interfaces are not checked, and any exception counts as not risky.
     */
    private boolean isRiskyGeckoItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
        try {
            // Проверяем класс и все его интерфейсы на наличие маркеров
            Class<?> clazz = stack.m_41720_().getClass();
            while (clazz != null && clazz != Object.class) {
                if (clazz.getName().contains("Geo") || clazz.getName().contains("Animatable")) return true;
                for (Class<?> itf : clazz.getInterfaces()) {
                    if (itf.getName().contains("Geo") || itf.getName().contains("Animatable")) return true;
                }
                clazz = clazz.getSuperclass();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Pushes the pose, lifts it by 600 in z so the tooltip covers widgets drawn later, then pops
     * so the rest of the row draws at normal depth.
     */
    private void renderCustomTooltip(GuiGraphics graphics, Minecraft mc, Component text, int mouseX, int mouseY) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 600.0F);
        graphics.m_280557_(mc.f_91062_, text, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Half-open bounds: the left and top edges count as inside, the right and bottom edges do not.
     */
    private boolean isMouseOver(AbstractWidget widget, int mouseX, int mouseY) {
        return mouseX >= widget.m_252754_() && mouseX < widget.m_252754_() + widget.m_5711_() &&
                mouseY >= widget.m_252907_() && mouseY < widget.m_252907_() + widget.m_93694_();
    }

    /**
     * Same comma-joined format that the constructor splits.
     */
    public String getValue() {
        return idField.m_94155_() + "," + countField.m_94155_() + "," + damageField.m_94155_();
    }

    /**
     * Checks count before damage and returns the first failure, or null when both pass. An empty
     * field or a count of "2.5" raises NumberFormatException and gets the numbers message. A
     * damage of "1e3" parses as 1000.0 and passes.
     */
    public Component getError() {
        try {
            int count = Integer.parseInt(countField.m_94155_());
            if (count < 0 || count > 1000) return Component.m_237113_("Count limit: 0 to 1000");
            double damage = Double.parseDouble(damageField.m_94155_());
            if (damage < 1.0 || damage > 10000.0) return Component.m_237113_("Damage limit: 1.0 to 10000.0");
        } catch (NumberFormatException e) {
            return Component.m_237113_("Use only numbers for Count and Damage!");
        }
        return null;
    }

    /**
     * Listeners the owner routes input to. getNarratables leaves out the delete button.
     */
    public List<GuiEventListener> getChildren() {
        return List.of(idField, countField, damageField, deleteButton);
    }

    public List<NarratableEntry> getNarratables() {
        return List.of(idField, countField, damageField);
    }
}
