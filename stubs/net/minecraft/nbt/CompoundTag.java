// Stand-in for Minecraft's CompoundTag (not its code): a real name -> value map under the names the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Unlike Minecraft, which wraps each value in a tag, this keeps plain Java values, so get returns
 * null for anything put as a number, boolean, string or UUID. Booleans are not stored as bytes:
 * getByte after putBoolean gives 0 and getBoolean after putByte(1) gives false, where Minecraft
 * gives 1 and true.
 */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }

    public void put(String key, Tag tag) { values.put(key, tag); }
    public Tag m_128365_(String key, Tag tag) { values.put(key, tag); return tag; }
    public void putInt(String key, int v) { values.put(key, v); }
    public void m_128405_(String key, int v) { putInt(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void m_128356_(String key, long v) { putLong(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void m_128347_(String key, double v) { putDouble(key, v); }
    public void putByte(String key, byte v) { values.put(key, v); }
    public byte getByte(String key) { return number(key).byteValue(); }
    public void putBoolean(String key, boolean v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putUUID(String key, UUID v) { values.put(key, v); }

    public int getInt(String key) { return number(key).intValue(); }
    public int m_128451_(String key) { return getInt(key); }
    public long getLong(String key) { return number(key).longValue(); }
    public long m_128454_(String key) { return getLong(key); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public double m_128459_(String key) { return getDouble(key); }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }
    public UUID getUUID(String key) { return (UUID) values.get(key); }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public CompoundTag m_128469_(String key) { return getCompound(key); }
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }

    public boolean contains(String key) { return values.containsKey(key); }
    public boolean m_128441_(String key) { return contains(key); }
    public void remove(String key) { values.remove(key); }
    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean isEmpty() { return values.isEmpty(); }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
