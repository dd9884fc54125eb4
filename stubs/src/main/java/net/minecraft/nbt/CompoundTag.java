// Stand-in for Minecraft (not the real game): NBT compound.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }
    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }
    public boolean contains(String key) { return tags.containsKey(key); }

    public void putInt(String key, int v) { put(key, new NumericTag(TAG_INT, v)); }
    public void putFloat(String key, float v) { put(key, new NumericTag(TAG_FLOAT, v)); }
    public void putBoolean(String key, boolean v) { put(key, new NumericTag(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    /**
     * Stores the UUID as a string tag, unlike Minecraft, which writes four ints, so hasUUID here
     * looks for a 36-character string.
     */
    public void putUUID(String key, UUID id) { putString(key, id.toString()); }
    public UUID getUUID(String key) { return UUID.fromString(getString(key)); }
    public boolean hasUUID(String key) { return getString(key).length() == 36; }
    private Number num(String key) { return get(key) instanceof NumericTag n ? n.getAsNumber() : 0; }
    public int getInt(String key) { return num(key).intValue(); }
    public float getFloat(String key) { return num(key).floatValue(); }
    public boolean getBoolean(String key) { return num(key).byteValue() != 0; }
    public String getString(String key) { return get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String key, int type) { return get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag(); }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    public void write(DataOutput out) throws IOException {
        for (var e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }
    public String toString() { return tags.toString(); }
}
