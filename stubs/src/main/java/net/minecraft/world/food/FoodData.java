// Stand-in for Minecraft (not the real game): hunger and saturation.
package net.minecraft.world.food;

public class FoodData {
    private float saturationLevel = 5;

    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float v) { saturationLevel = v; }
}
