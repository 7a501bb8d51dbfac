// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item (an item is known by its registry id).
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    public Item m_5456_() { return this; }
}
