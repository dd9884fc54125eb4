/*
 * Sends one pose name from client to server as a UTF-8 string.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: emote pose; empty stops it. */
public record SynchroEmotePayload(String poseType) implements CustomPacketPayload {
    public static final Type<SynchroEmotePayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "emote"));
    /**
     * writeUtf and readUtf both use the default maximum length, so a longer pose name fails to
     * encode or decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroEmotePayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUtf(p.poseType()),
            buf -> new SynchroEmotePayload(buf.readUtf()));

    @Override
    public Type<SynchroEmotePayload> type() { return ID; }
}
