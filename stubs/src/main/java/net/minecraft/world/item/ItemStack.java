// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack (an item; no count or tags are used).
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);
    private final Item item;

    public ItemStack(ItemLike item) { this.item = item == null ? null : item.m_5456_(); }

    public boolean m_41619_() { return item == null; }

    public Item m_41720_() { return item; }
}
