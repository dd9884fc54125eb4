// Stand-in for Cobblemon (not the real mod): a species' walking speed.
package com.cobblemon.mod.common.pokemon.ai;

public class WalkBehaviour {
    private float walkSpeed = 0.35F;

    public float getWalkSpeed() { return walkSpeed; }
}
