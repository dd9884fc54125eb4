/*
 * Sends the index of the move slot to use as a single int.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: use move slot 0-3. */
public record SynchroUseMovePayload(int slot) implements CustomPacketPayload {
    public static final Type<SynchroUseMovePayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "use_move"));
    /**
     * One int each way; the slot is not bounded to 0-3 by this codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroUseMovePayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeInt(p.slot()),
            buf -> new SynchroUseMovePayload(buf.readInt()));

    @Override
    public Type<SynchroUseMovePayload> type() { return ID; }
}
