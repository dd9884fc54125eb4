/*
 * The client asks to evolve by option id. The confirmed flag lets one payload serve as both the
 * first request and the answer to SynchroEvoItemConfirmPayload.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: evolve; item evolutions need confirmed. */
public record SynchroEvolvePayload(String evolutionId, boolean confirmed) implements CustomPacketPayload {
    public static final Type<SynchroEvolvePayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "evolve"));
    /**
     * The string goes first and the boolean second, and they are read back in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroEvolvePayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeUtf(p.evolutionId()); buf.writeBoolean(p.confirmed()); },
            buf -> new SynchroEvolvePayload(buf.readUtf(), buf.readBoolean()));

    @Override
    public Type<SynchroEvolvePayload> type() { return ID; }
}
