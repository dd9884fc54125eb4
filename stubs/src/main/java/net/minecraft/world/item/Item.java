// Stand-in for Minecraft (not the real game): item kind.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    /**
     * Properties are ignored here.
     */
    public Item(Properties properties) { }

    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties { }
}
