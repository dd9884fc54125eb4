/*
 * Fabric-specific networking helpers that wrap Fabric's networking API: two methods send a payload
 * in either direction, two register a payload type for a direction, and two register a handler for
 * incoming payloads. A type must be registered with registerS2CType or registerC2SType before
 * payloads of it are sent or received through these methods.
 */
package caltaro.synchro.fabric;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class SynchroNetworkImpl {
    private SynchroNetworkImpl() {}

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    public static <T extends CustomPacketPayload> void registerC2SReceiver(
            CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<T, ServerPlayer> handler) {
        ServerPlayNetworking.registerGlobalReceiver(
                id,
                (payload, context) -> {
                    // The handler is run through the server's task executor, which runs it on the
                    // main server thread, and it receives the payload together with the player it
                    // came from.
                    context.server().execute(() -> handler.accept(payload, context.player()));
                });
    }

    public static <T extends CustomPacketPayload> void registerS2CReceiver(
            CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<T, Minecraft> handler) {
        ClientPlayNetworking.registerGlobalReceiver(
                id,
                (payload, context) -> {
                    // Same pattern on the client: the handler is run through the client's executor
                    // on the main client thread and receives the Minecraft client instance.
                    context.client().execute(() -> handler.accept(payload, context.client()));
                });
    }

    public static <T extends CustomPacketPayload> void registerS2CType(
            CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        PayloadTypeRegistry.playS2C().register(id, codec);
    }

    public static <T extends CustomPacketPayload> void registerC2SType(
            CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        PayloadTypeRegistry.playC2S().register(id, codec);
    }
}
