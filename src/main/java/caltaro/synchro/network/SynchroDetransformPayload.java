/*
 * A client-to-server signal with no fields: only its type id goes over the network.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: undo a Transform. */
public record SynchroDetransformPayload() implements CustomPacketPayload {
    public static final Type<SynchroDetransformPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "detransform"));
    /**
     * StreamCodec.unit writes no bytes and always decodes to this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroDetransformPayload> CODEC = StreamCodec.unit(new SynchroDetransformPayload());

    @Override
    public Type<SynchroDetransformPayload> type() { return ID; }
}
