// Stand-in for Cobblemon (not the real mod): whether and how fast a species swims, and if it breathes underwater.
package com.cobblemon.mod.common.pokemon.ai;

public class SwimBehaviour {
    private float swimSpeed = 0.3F;
    private boolean canSwimInWater, canBreatheUnderwater;

    public float getSwimSpeed() { return swimSpeed; }
    public boolean getCanSwimInWater() { return canSwimInWater; }
    public boolean getCanBreatheUnderwater() { return canBreatheUnderwater; }
}
