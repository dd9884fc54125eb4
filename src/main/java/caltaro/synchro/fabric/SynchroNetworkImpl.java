package caltaro.synchro.fabric;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Fabric side of the networking bridge used by SynchroNetwork; all methods are static.
 */
public final class SynchroNetworkImpl {
    private SynchroNetworkImpl() {}

    public static void send(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.send(player, payload);
    }

    public static void sendToServer(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }

    public static <T extends class_8710> void registerC2SReceiver(
            class_8710.class_9154<T> id,
            class_9139<? super class_9129, T> codec,
            BiConsumer<T, class_3222> handler) {
        // Fabric calls this on the network thread; the handler is posted to the server thread so
        // it can touch world and player state.
        ServerPlayNetworking.registerGlobalReceiver(
                id,
                (payload, context) -> {
                    // The player is read from the context at arrival, before the task is queued.
                    context.server().execute(() -> handler.accept(payload, context.player()));
                });
    }

    /**
     * The codec argument is not used here; it is only consumed by the type registration methods.
     */
    public static <T extends class_8710> void registerS2CReceiver(
            class_8710.class_9154<T> id,
            class_9139<? super class_9129, T> codec,
            BiConsumer<T, class_310> handler) {
        ClientPlayNetworking.registerGlobalReceiver(
                id,
                (payload, context) -> {
                    // Same hand-off as on the server: handlers run on the client main thread, not
                    // the netty thread.
                    context.client().execute(() -> handler.accept(payload, context.client()));
                });
    }

    public static <T extends class_8710> void registerS2CType(
            class_8710.class_9154<T> id,
            class_9139<? super class_9129, T> codec) {
        // Registering the same ID twice in one direction makes Fabric throw, so each type is
        // registered once at init.
        PayloadTypeRegistry.playS2C().register(id, codec);
    }

    public static <T extends class_8710> void registerC2SType(
            class_8710.class_9154<T> id,
            class_9139<? super class_9129, T> codec) {
        PayloadTypeRegistry.playC2S().register(id, codec);
    }
}
