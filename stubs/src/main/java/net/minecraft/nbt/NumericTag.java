// Stand-in for Minecraft (not the real game): byte, int or float NBT tag.
package net.minecraft.nbt;

import java.io.*;

public class NumericTag implements Tag {
    private final byte id;
    private final Number data;

    NumericTag(byte id, Number data) { this.id = id; this.data = data; }

    public byte getId() { return id; }
    public Number getAsNumber() { return data; }
    public Tag copy() { return this; }

    public void write(DataOutput out) throws IOException {
        if (id == TAG_BYTE) out.writeByte(data.byteValue());
        else if (id == TAG_INT) out.writeInt(data.intValue());
        else out.writeFloat(data.floatValue());
    }

    public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.data.equals(data); }
    public int hashCode() { return data.hashCode(); }
    public String toString() { return data + " b  Lf".substring(id, id + 1).trim(); }
}
