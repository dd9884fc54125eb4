/*
 * An empty request: the handler morphs the sender into the active team slot when unmorphed, or
 * clears the morph when morphed.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: morph off, or back on. */
public record SynchroToggleMorphPayload() implements CustomPacketPayload {
    public static final Type<SynchroToggleMorphPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "toggle_morph"));
    /**
     * A unit codec, so the payload is only its id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroToggleMorphPayload> CODEC = StreamCodec.unit(new SynchroToggleMorphPayload());

    @Override
    public Type<SynchroToggleMorphPayload> type() { return ID; }
}
