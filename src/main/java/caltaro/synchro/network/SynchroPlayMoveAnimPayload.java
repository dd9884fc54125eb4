/*
 * Tells clients which animation keys to play for the entity with the given id.
 */
package caltaro.synchro.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: move animation keys for an entity. */
public record SynchroPlayMoveAnimPayload(int entityId, Set<String> animKeys) implements CustomPacketPayload {
    public static final Type<SynchroPlayMoveAnimPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "play_move_anim"));
    /**
     * The set is written as a count and strings in its iteration order and rebuilt as a HashSet,
     * so the receiver gets no order and no duplicates.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroPlayMoveAnimPayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeInt(p.entityId()); SynchroPackets.writeStrings(buf, p.animKeys()); },
            buf -> new SynchroPlayMoveAnimPayload(buf.readInt(), new HashSet<>(SynchroPackets.readStrings(buf))));

    @Override
    public Type<SynchroPlayMoveAnimPayload> type() { return ID; }
}
