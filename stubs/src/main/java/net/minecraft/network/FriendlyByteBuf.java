// Stand-in for Minecraft (not the real game): buffer with strings and NBT.
package net.minecraft.network;

import io.netty.buffer.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.*;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    /**
     * Prefixes a four-byte int length and caps nothing, unlike Minecraft, which writes a VarInt
     * length and rejects overlong strings.
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length).writeBytes(b);
        return this;
    }

    public String readUtf() {
        byte[] b = new byte[readInt()];
        readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeNbt(Tag tag) {
        try {
            DataOutput out = new ByteBufOutputStream(this);
            out.writeByte(tag == null ? 0 : tag.getId());
            if (tag != null) tag.write(out);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    public CompoundTag readNbt() {
        try {
            byte type = readByte();
            return type == 0 ? null : (CompoundTag) Tag.read(type, new ByteBufInputStream(this));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
