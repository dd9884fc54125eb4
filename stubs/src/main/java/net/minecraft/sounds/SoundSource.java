// Stand-in for Minecraft (not the real game): sound categories.
package net.minecraft.sounds;

/**
 * Only two of Minecraft's sound categories.
 */
public enum SoundSource { NEUTRAL, PLAYERS }
