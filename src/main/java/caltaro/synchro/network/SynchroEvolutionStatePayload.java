/*
 * Sends the evolution list alone, without the team. The client replaces its cached list and
 * refreshes the menu only if it is already open, never opening one.
 */
package caltaro.synchro.network;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: evolution options open to the morph. */
public record SynchroEvolutionStatePayload(ListTag evolutions) implements CustomPacketPayload {
    public static final Type<SynchroEvolutionStatePayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "evolution_state"));
    /**
     * Both directions go through the SynchroPackets writeList/readList pair, so the list format is
     * defined in one place.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroEvolutionStatePayload> CODEC = StreamCodec.of(
            (buf, p) -> SynchroPackets.writeList(buf, p.evolutions()),
            buf -> new SynchroEvolutionStatePayload(SynchroPackets.readList(buf)));

    @Override
    public Type<SynchroEvolutionStatePayload> type() { return ID; }
}
