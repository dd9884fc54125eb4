// Stand-in for Minecraft client (not the real library): partial ticks (none here).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
