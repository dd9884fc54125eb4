// Stand-in for Minecraft (not the real game): buffer decoder.
package net.minecraft.network.codec;

public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
