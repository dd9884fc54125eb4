// Stand-in for Minecraft (not the real game): damage type.
package net.minecraft.world.damagesource;

public record DamageType() { }
