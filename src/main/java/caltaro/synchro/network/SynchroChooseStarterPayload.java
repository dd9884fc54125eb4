/*
 * Carries the client's starter pick as two plain strings. The server still checks the species
 * against the starter list and decides the gender itself.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: chosen starter and gender (MALE, FEMALE, GENDERLESS). */
public record SynchroChooseStarterPayload(String species, String gender) implements CustomPacketPayload {
    public static final Type<SynchroChooseStarterPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "choose_starter"));
    /**
     * Species is written first and gender second, and they are read back in the same order. If
     * either side changed the order, the two fields would swap.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroChooseStarterPayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeUtf(p.species()); buf.writeUtf(p.gender()); },
            buf -> new SynchroChooseStarterPayload(buf.readUtf(), buf.readUtf()));

    @Override
    public Type<SynchroChooseStarterPayload> type() { return ID; }
}
