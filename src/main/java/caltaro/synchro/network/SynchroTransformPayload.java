/*
 * An empty request. The server passes the sender to SynchroMoveHandler.applyTransformKeybind, so
 * nothing needs to be sent.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: Transform into the entity looked at. */
public record SynchroTransformPayload() implements CustomPacketPayload {
    public static final Type<SynchroTransformPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "transform"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroTransformPayload> CODEC = StreamCodec.unit(new SynchroTransformPayload());

    @Override
    public Type<SynchroTransformPayload> type() { return ID; }
}
