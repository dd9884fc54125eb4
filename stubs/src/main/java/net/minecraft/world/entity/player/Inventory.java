// Stand-in for Minecraft (not the real game): 41 slots, 40 = offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[41];
    public int selected;

    Inventory() { Arrays.fill(slots, ItemStack.EMPTY); }

    public int getContainerSize() { return slots.length; }
    /**
     * A slot of 41 or more throws here; the game returns an empty stack.
     */
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }
}
