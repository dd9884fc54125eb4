// Stand-in for Minecraft (not the real game): buffer with registries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * The access is dropped; Minecraft keeps it for registryAccess().
     */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) { super(source); }
}
