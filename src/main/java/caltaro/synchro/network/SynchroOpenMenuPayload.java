/*
 * An empty client-to-server request: its id alone tells the server to open the menu, so no bytes
 * are written.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: open the Synchro Menu. */
public record SynchroOpenMenuPayload() implements CustomPacketPayload {
    public static final Type<SynchroOpenMenuPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "open_menu"));
    /**
     * A unit codec writes nothing and decodes to this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroOpenMenuPayload> CODEC = StreamCodec.unit(new SynchroOpenMenuPayload());

    @Override
    public Type<SynchroOpenMenuPayload> type() { return ID; }
}
