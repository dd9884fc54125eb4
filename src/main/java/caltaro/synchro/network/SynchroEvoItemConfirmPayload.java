/*
 * The server asks the client to approve spending an item on an evolution. SynchroEvolveHandler
 * acts on that evolution only after it receives the same id back with confirmed set.
 */
package caltaro.synchro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S2C: confirm spending an item on an evolution. */
public record SynchroEvoItemConfirmPayload(String evolutionId, String itemName) implements CustomPacketPayload {
    public static final Type<SynchroEvoItemConfirmPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "evo_item_confirm"));
    /**
     * The id is written before the item name and read in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SynchroEvoItemConfirmPayload> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeUtf(p.evolutionId()); buf.writeUtf(p.itemName()); },
            buf -> new SynchroEvoItemConfirmPayload(buf.readUtf(), buf.readUtf()));

    @Override
    public Type<SynchroEvoItemConfirmPayload> type() { return ID; }
}
