// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SpawnEggItem (egg per entity type).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

    /**
     * Unlike Minecraft's, this egg has no colours or item properties.
     */
    public SpawnEggItem(EntityType<?> type) { BY_ID.put(type, this); }

    public static SpawnEggItem m_43213_(EntityType<?> type) { return BY_ID.get(type); }
}
