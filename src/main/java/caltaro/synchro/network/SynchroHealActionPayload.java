/*
 * A client-to-server signal for the heal action with no fields: only its type id goes over the
 * network.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: heal action. */
public record SynchroHealActionPayload() implements CustomPacketPayload {
    public static final Type<SynchroHealActionPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "heal_action"));
    /**
     * A unit codec writes nothing and always decodes to this one instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroHealActionPayload> CODEC = StreamCodec.unit(new SynchroHealActionPayload());

    @Override
    public Type<SynchroHealActionPayload> type() { return ID; }
}
