// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents (the sounds the mod and the block sound types use).
package net.minecraft.sounds;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** Host: every vanilla sound event made here, by id (the bootstrap registers them). */
    public static final Map<ResourceLocation, SoundEvent> ALL = new LinkedHashMap<>();

    public static final SoundEvent f_11668_ = of("block.anvil.land"), f_11773_ = of("block.bubble_column.bubble_pop"),
            f_11988_ = of("block.grass.break"), f_12346_ = of("item.shield.block"), BELL_BLOCK = of("block.bell.use");

    /** Host: the vanilla sound event with this path (one instance per id). */
    public static SoundEvent of(String path) {
        return ALL.computeIfAbsent(new ResourceLocation("minecraft", path), SoundEvent::m_262824_);
    }
}
