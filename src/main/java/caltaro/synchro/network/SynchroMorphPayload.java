/*
 * Carries one player's morph data from server to client, keyed by the player's entity id so each
 * client can find which player it applies to. The codec writes the id as an int, then the tag.
 */
package caltaro.synchro.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: a player's morph data (empty = not morphed). */
public record SynchroMorphPayload(int entityId, CompoundTag data) implements CustomPacketPayload {
    public static final Type<SynchroMorphPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "morph"));
    /**
     * The decoder reads in the same order as the writer, int first, then the compound.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroMorphPayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeInt(p.entityId()); buf.writeNbt(p.data()); },
            buf -> new SynchroMorphPayload(buf.readInt(), buf.readNbt()));

    @Override
    public Type<SynchroMorphPayload> type() { return ID; }
}
