// Stand-in for Minecraft (not the real game): registry access.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() { };
}
