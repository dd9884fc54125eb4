// Stand-in for Minecraft (not the real game): NBT list.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getId() { return TAG_LIST; }
    public byte getElementType() { return type; }
    public int size() { return list.size(); }
    public Tag get(int i) { return list.get(i); }
    public Tag remove(int i) { return list.remove(i); }

    /**
     * set is not overridden, so AbstractList makes it throw UnsupportedOperationException, while
     * Minecraft's ListTag replaces the element.
     */
    public void add(int i, Tag t) {
        if (!list.isEmpty() && type != t.getId()) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        type = t.getId();
        list.add(i, t);
    }

    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag copy() { ListTag l = new ListTag(); for (Tag t : list) l.add(t.copy()); return l; }

    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(size());
        for (Tag t : list) t.write(out);
    }
}
