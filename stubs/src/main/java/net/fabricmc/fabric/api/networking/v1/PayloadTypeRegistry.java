// Stand-in for Fabric API (not the real library): payload codecs, round trip.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry(), C2S = new PayloadTypeRegistry();
    private final Map<Object, StreamCodec> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() { return S2C; }
    public static PayloadTypeRegistry playC2S() { return C2S; }

    public void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec) {
        if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException(type.id() + " registered twice");
    }

    /**
     * Fabric has no such method: this stub encodes and decodes each payload instead of using a
     * connection, and throws on any bytes left unread after decoding.
     */
    public <T extends CustomPacketPayload> T roundTrip(T payload, RegistryAccess access) {
        StreamCodec codec = codecs.get(payload.type());
        if (codec == null) throw new IllegalArgumentException(payload.type().id() + " is not registered");
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        codec.encode(out, payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.copy(), access);
        T copy = (T) codec.decode(in);
        if (in.isReadable()) throw new IllegalStateException(in.readableBytes() + " bytes extra in " + payload.type().id());
        return copy;
    }
}
