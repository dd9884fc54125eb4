package caltaro.synchro.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import caltaro.synchro.SynchroNetwork;

/**
 * Sends morph data to clients; also codec helpers for the payload records.
 */
public final class SynchroPackets {
    private SynchroPackets() {}

    /** Tells every player on the server (the subject too) about the subject's morph. */
    public static void broadcastMorphData(ServerPlayer subject, CompoundTag data) {
        MinecraftServer server = subject.getServer();
        // A player with no server gets no broadcast.
        if (server == null) return;
        // The subject is in this list too, so its own client gets the update.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendMorphDataTo(player, subject, data);
        }
    }

    public static void sendMorphDataTo(ServerPlayer to, ServerPlayer subject, CompoundTag data) {
        SynchroNetwork.send(to, new SynchroMorphPayload(subject.getId(), data));
    }

    // A ListTag travels wrapped in a compound under "list".
    static void writeList(RegistryFriendlyByteBuf buf, ListTag list) {
        CompoundTag wrap = new CompoundTag();
        // readNbt gives back a compound, so the list travels inside one.
        wrap.put("list", list);
        buf.writeNbt(wrap);
    }

    static ListTag readList(RegistryFriendlyByteBuf buf) {
        // Only compound elements are read back; a list of any other element type comes back empty.
        return buf.readNbt().getList("list", Tag.TAG_COMPOUND);
    }

    // Strings travel as a count, then each string.
    static void writeStrings(RegistryFriendlyByteBuf buf, Collection<String> strings) {
        buf.writeInt(strings.size());
        for (String s : strings) buf.writeUtf(s);
    }

    static List<String> readStrings(RegistryFriendlyByteBuf buf) {
        // Strings are read back in the order they were written.
        int count = buf.readInt();
        List<String> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) out.add(buf.readUtf());
        return out;
    }
}
