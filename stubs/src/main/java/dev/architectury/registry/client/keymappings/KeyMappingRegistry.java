// Stand-in for Architectury API (not the real library): key registration.
package dev.architectury.registry.client.keymappings;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    public static void register(KeyMapping mapping) { KeyMapping.ALL.add(mapping); }
}
