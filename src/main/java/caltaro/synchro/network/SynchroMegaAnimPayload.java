/*
 * The server names an entity, by its network id, for the mega evolution animation.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: mega evolution animation for an entity. */
public record SynchroMegaAnimPayload(int entityId) implements CustomPacketPayload {
    public static final Type<SynchroMegaAnimPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "mega_anim"));
    /**
     * writeInt sends a fixed four bytes, and readInt reads exactly those four bytes back.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroMegaAnimPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeInt(p.entityId()),
            buf -> new SynchroMegaAnimPayload(buf.readInt()));

    @Override
    public Type<SynchroMegaAnimPayload> type() { return ID; }
}
