// Stand-in for Minecraft (not the real game): attribute range.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double getDefaultValue, double min, double max) {
    /**
     * NaN stays NaN here, where the game's ranged attribute gives min.
     */
    public double sanitizeValue(double v) { return Math.max(min, Math.min(max, v)); }
}
