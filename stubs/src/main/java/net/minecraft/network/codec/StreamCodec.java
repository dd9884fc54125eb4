// Stand-in for Minecraft (not the real game): buffer codec.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buffer) { return decoder.decode(buffer); }
            public void encode(B buffer, V value) { encoder.encode(buffer, value); }
        };
    }

    static <B, V> StreamCodec<B, V> unit(V expected) {
        return of((b, v) -> { if (!v.equals(expected)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + expected + "'"); }, b -> expected);
    }
}
