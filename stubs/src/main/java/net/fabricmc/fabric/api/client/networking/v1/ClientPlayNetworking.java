// Stand-in for Fabric API (not the real library): client send and receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Object, PlayPayloadHandler> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /**
     * Fabric sends a packet over the connection, but this stub runs the integrated server's
     * receiver within this call, after a codec round trip.
     */
    public static void send(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().roundTrip(payload, player.registryAccess()));
    }

    public static void receive(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        PlayPayloadHandler h = RECEIVERS.get(payload.type());
        if (h != null) h.receive(payload, new Context(mc));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(Minecraft client) {}
}
