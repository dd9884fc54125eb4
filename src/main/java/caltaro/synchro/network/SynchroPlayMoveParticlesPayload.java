/*
 * Tells clients to play the particles of the named move on the entity with the given id.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: move particles for an entity. */
public record SynchroPlayMoveParticlesPayload(int entityId, String moveName) implements CustomPacketPayload {
    public static final Type<SynchroPlayMoveParticlesPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "play_move_particles"));
    /**
     * Fields go in record order, an int id and then a UTF string, and the reader must take them in
     * that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroPlayMoveParticlesPayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeInt(p.entityId()); buf.writeUtf(p.moveName()); },
            buf -> new SynchroPlayMoveParticlesPayload(buf.readInt(), buf.readUtf()));

    @Override
    public Type<SynchroPlayMoveParticlesPayload> type() { return ID; }
}
