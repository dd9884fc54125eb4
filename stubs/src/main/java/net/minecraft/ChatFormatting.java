// Stand-in for Minecraft (not the real game): chat formats.
package net.minecraft;

public enum ChatFormatting {
    GOLD, GRAY, DARK_GRAY, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    BOLD;
}
