// Stand-in for Cobblemon (not the real mod): how a species walks, swims and flies.
package com.cobblemon.mod.common.pokemon.ai;

public class MoveBehaviour {
    private WalkBehaviour walk = new WalkBehaviour();
    private SwimBehaviour swim = new SwimBehaviour();
    private FlyBehaviour fly = new FlyBehaviour();

    public WalkBehaviour getWalk() { return walk; }
    public SwimBehaviour getSwim() { return swim; }
    public FlyBehaviour getFly() { return fly; }
}
