/*
 * Carries a team snapshot and the evolution options from server to client. The menu screen reads
 * the slots and the "active" index from the team, and id and resultName from each evolution entry.
 */
package caltaro.synchro.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: team snapshot and evolution options ({id,resultName,needsItem,itemName}). */
public record SynchroTeamPayload(CompoundTag team, ListTag evolutions) implements CustomPacketPayload {
    public static final Type<SynchroTeamPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "team"));
    /**
     * The team goes as one compound. The evolution list is wrapped under "list" by writeList, and
     * readList keeps only compound entries from it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroTeamPayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeNbt(p.team()); SynchroPackets.writeList(buf, p.evolutions()); },
            buf -> new SynchroTeamPayload(buf.readNbt(), SynchroPackets.readList(buf)));

    @Override
    public Type<SynchroTeamPayload> type() { return ID; }
}
