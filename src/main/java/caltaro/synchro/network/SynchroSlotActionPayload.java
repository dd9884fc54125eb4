/*
 * Sends a team slot index and an action code. The menu screen sends 0 from Select, 2 from Release,
 * and 1 on a slot click in capture mode.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: team slot action (0 select, 1 capture, 2 release). */
public record SynchroSlotActionPayload(int slot, int action) implements CustomPacketPayload {
    public static final Type<SynchroSlotActionPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "slot_action"));
    /**
     * Slot, then action, as two ints; neither value is range-checked here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroSlotActionPayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeInt(p.slot()); buf.writeInt(p.action()); },
            buf -> new SynchroSlotActionPayload(buf.readInt(), buf.readInt()));

    @Override
    public Type<SynchroSlotActionPayload> type() { return ID; }
}
