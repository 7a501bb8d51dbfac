// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items (the items the mod and the host name; Bootstrap registers them).
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class Items {
    public static final Item f_42127_ = new Item(), f_42749_ = new Item(), TNT = new Item();
    public static final Item CREEPER_SPAWN_EGG = new SpawnEggItem(EntityType.CREEPER), ZOMBIE_SPAWN_EGG = new SpawnEggItem(EntityType.ZOMBIE);
}
