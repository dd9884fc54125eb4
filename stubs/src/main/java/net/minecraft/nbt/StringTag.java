// Stand-in for Minecraft (not the real game): string NBT tag.
package net.minecraft.nbt;

import java.io.*;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String data) { return new StringTag(data); }
    public byte getId() { return TAG_STRING; }
    public Tag copy() { return this; }
    public void write(DataOutput out) throws IOException { out.writeUTF(getAsString); }
    public String toString() { return '"' + getAsString + '"'; }
}
