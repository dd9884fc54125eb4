/*
 * Forwards each networking call, with its arguments unchanged, to SynchroNetworkImpl in the Fabric
 * package. Payload types are declared through registerS2CType and registerC2SType, handlers are
 * attached through the two receiver methods, and packets go out through send and sendToServer.
 */
package caltaro.synchro;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import caltaro.synchro.fabric.SynchroNetworkImpl;

/**
 * Loader-neutral networking facade; every call goes to the Fabric bridge.
 */
public final class SynchroNetwork {
    private SynchroNetwork() {}

    /**
     * Server side: sends the payload to this one player's client.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        SynchroNetworkImpl.send(player, payload);
    }

    /**
     * Client side: sends the payload to the server the client is connected to.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        SynchroNetworkImpl.sendToServer(payload);
    }

    /**
     * The handler is given the decoded payload and the ServerPlayer whose client sent it.
     */
    public static <T extends CustomPacketPayload> void registerC2SReceiver(CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler) {
        SynchroNetworkImpl.registerC2SReceiver(id, codec, handler);
    }

    /**
     * The handler is given the decoded payload and the Minecraft client instance.
     */
    public static <T extends CustomPacketPayload> void registerS2CReceiver(CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, Minecraft> handler) {
        SynchroNetworkImpl.registerS2CReceiver(id, codec, handler);
    }

    public static <T extends CustomPacketPayload> void registerS2CType(CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        SynchroNetworkImpl.registerS2CType(id, codec);
    }

    public static <T extends CustomPacketPayload> void registerC2SType(CustomPacketPayload.Type<T> id,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        SynchroNetworkImpl.registerC2SType(id, codec);
    }
}
