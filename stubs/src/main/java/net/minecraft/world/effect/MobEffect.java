// Stand-in for Minecraft (not the real game): status effect.
package net.minecraft.world.effect;

public class MobEffect {
}
