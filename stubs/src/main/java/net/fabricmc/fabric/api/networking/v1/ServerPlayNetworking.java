// Stand-in for Fabric API (not the real library): server send and receivers.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Object, PlayPayloadHandler> RECEIVERS = new HashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> SENT = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /**
     * Fabric sends over the player's connection, but this stub stores the decoded copy for sentTo,
     * which Fabric lacks, and delivers it only when the local client has the same UUID.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = PayloadTypeRegistry.playS2C().roundTrip(payload, player.registryAccess());
        sentTo(player.getUUID()).add(copy);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.getUUID().equals(player.getUUID())) ClientPlayNetworking.receive(copy);
    }

    public static List<CustomPacketPayload> sentTo(UUID player) { return SENT.computeIfAbsent(player, k -> new ArrayList<>()); }

    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler h = RECEIVERS.get(payload.type());
        if (h != null) h.receive(payload, new Context(player.getServer(), player));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(MinecraftServer server, ServerPlayer player) {}
}
