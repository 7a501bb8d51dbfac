// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag: typed values by key (only what the mod calls).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128350_(String k, float v) { values.put(k, v); }
    public void m_128356_(String k, long v) { values.put(k, v); }
    public void m_128379_(String k, boolean v) { values.put(k, (byte) (v ? 1 : 0)); }
    public void m_128405_(String k, int v) { values.put(k, v); }
    public boolean m_128441_(String k) { return values.containsKey(k); }

    // Readers give 0 when the key is missing or holds no number, like vanilla.
    private Number num(String k) { return values.get(k) instanceof Number n ? n : 0; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }

    @Override public String toString() { return values.toString(); }
}
