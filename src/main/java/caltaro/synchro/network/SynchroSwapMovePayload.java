/*
 * Asks the server to swap the moves at two slot indices.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: swap two move slots. */
public record SynchroSwapMovePayload(int from, int to) implements CustomPacketPayload {
    public static final Type<SynchroSwapMovePayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "swap_move"));
    /**
     * from is written before to, and decoding reads them in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroSwapMovePayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeInt(p.from()); buf.writeInt(p.to()); },
            buf -> new SynchroSwapMovePayload(buf.readInt(), buf.readInt()));

    @Override
    public Type<SynchroSwapMovePayload> type() { return ID; }
}
