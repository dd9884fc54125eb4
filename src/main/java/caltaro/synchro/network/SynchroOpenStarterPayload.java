/*
 * Sends the list of starter names from server to client for the starter screen.
 */
package caltaro.synchro.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: opens the starter screen. */
public record SynchroOpenStarterPayload(List<String> starters) implements CustomPacketPayload {
    public static final Type<SynchroOpenStarterPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "open_starter"));
    /**
     * Uses the shared count-then-strings encoding from SynchroPackets, so the list order is the
     * same on both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroOpenStarterPayload> CODEC = StreamCodec.of(
            (buf, p) -> SynchroPackets.writeStrings(buf, p.starters()),
            buf -> new SynchroOpenStarterPayload(SynchroPackets.readStrings(buf)));

    @Override
    public Type<SynchroOpenStarterPayload> type() { return ID; }
}
