// Stand-in for Minecraft (not the real game): NBT tag.
package net.minecraft.nbt;

import java.io.*;

public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_FLOAT = 5, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    default String getAsString() { return toString(); }

    /**
     * Reads with no depth or size limit, unlike Minecraft, whose reader takes an accounter that
     * caps nesting and bytes.
     */
    static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case TAG_BYTE: return new NumericTag(type, in.readByte());
            case TAG_INT: return new NumericTag(type, in.readInt());
            case TAG_FLOAT: return new NumericTag(type, in.readFloat());
            case TAG_STRING: return StringTag.valueOf(in.readUTF());
            case TAG_LIST:
                byte t = in.readByte();
                ListTag l = new ListTag();
                for (int i = in.readInt(); i > 0; i--) l.add(read(t, in));
                return l;
            case TAG_COMPOUND:
                CompoundTag c = new CompoundTag();
                for (byte b; (b = in.readByte()) != 0; ) c.put(in.readUTF(), read(b, in));
                return c;
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
