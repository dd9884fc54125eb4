// Stand-in for Minecraft (not the real game): buffer encoder.
package net.minecraft.network.codec;

public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
