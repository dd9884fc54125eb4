/*
 * An empty request. The server reads the sender's main-hand item itself, so the packet carries
 * nothing.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: main-hand item as cosmetic. */
public record SynchroSetCosmeticPayload() implements CustomPacketPayload {
    public static final Type<SynchroSetCosmeticPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "set_cosmetic"));
    /**
     * A unit codec, so encoding writes no bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroSetCosmeticPayload> CODEC = StreamCodec.unit(new SynchroSetCosmeticPayload());

    @Override
    public Type<SynchroSetCosmeticPayload> type() { return ID; }
}
