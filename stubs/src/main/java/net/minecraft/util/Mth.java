// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth (only what the mod calls).
package net.minecraft.util;

public final class Mth {
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
}
