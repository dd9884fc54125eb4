/*
 * Carries one Pokémon's full NBT from server to client on the choose_replace channel. The client's
 * menu takes it as the pending capture.
 */
package caltaro.synchro.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: a Pokémon awaits capture into a slot. */
public record SynchroChooseReplacePayload(CompoundTag pending) implements CustomPacketPayload {
    public static final Type<SynchroChooseReplacePayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "choose_replace"));
    /**
     * The single tag is written with writeNbt and read back with readNbt, so the wire format is
     * just that one compound.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroChooseReplacePayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeNbt(p.pending()),
            buf -> new SynchroChooseReplacePayload(buf.readNbt()));

    @Override
    public Type<SynchroChooseReplacePayload> type() { return ID; }
}
