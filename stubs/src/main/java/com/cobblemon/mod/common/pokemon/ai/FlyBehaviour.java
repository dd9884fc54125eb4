// Stand-in for Cobblemon (not the real mod): whether and how fast a species flies.
package com.cobblemon.mod.common.pokemon.ai;

public class FlyBehaviour {
    private boolean canFly;
    private float flySpeedHorizontal = 0.3F;

    public boolean getCanFly() { return canFly; }
    public float getFlySpeedHorizontal() { return flySpeedHorizontal; }
}
