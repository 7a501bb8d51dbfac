// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.MapColor (the colours of the blocks here; listed by vanilla id order).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283808_ = new MapColor(0), GRASS = new MapColor(0x7FB238),
            f_283761_ = new MapColor(0xF7E9A3), FIRE = new MapColor(0xFF0000), ICE = new MapColor(0xA0A0FF),
            f_283906_ = new MapColor(0xA7A7A7), PLANT = new MapColor(0x007C00), SNOW = new MapColor(0xFFFFFF),
            CLAY = new MapColor(0xA4A8B8), f_283762_ = new MapColor(0x976D4D), f_283947_ = new MapColor(0x707070),
            WATER = new MapColor(0x4040FF), f_283825_ = new MapColor(0x8F7748), COLOR_ORANGE = new MapColor(0xD87F33),
            COLOR_YELLOW = new MapColor(0xE5E533), f_283818_ = new MapColor(0x4C4C4C), COLOR_CYAN = new MapColor(0x4C7F99),
            COLOR_BLUE = new MapColor(0x334CB2), COLOR_GREEN = new MapColor(0x667F33), GOLD = new MapColor(0xFAEE4D),
            DIAMOND = new MapColor(0x5CDBD5), NETHER = new MapColor(0x700200);

    /**
     * Only the RGB value is kept in this stub, while Minecraft's MapColor also carries a numeric
     * id.
     */
    public final int f_283871_;

    private MapColor(int col) { this.f_283871_ = col; }
}
