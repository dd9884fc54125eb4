// Stand-in for Minecraft (not the real game): mob category.
package net.minecraft.world.entity;

/**
 * Only two of the game's categories.
 */
public enum MobCategory { CREATURE, MISC }
