// Stand-in for Minecraft (not the real game): poses.
package net.minecraft.world.entity;

/**
 * Only three of the game's poses.
 */
public enum Pose {
    STANDING, FALL_FLYING, SWIMMING
}
