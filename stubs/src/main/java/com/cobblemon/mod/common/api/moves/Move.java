// Stand-in for Cobblemon (not the real mod): a known move with its remaining PP.
package com.cobblemon.mod.common.api.moves;

public class Move {
    private final MoveTemplate template;
    private int currentPp;

    public Move(MoveTemplate template, int currentPp) {
        this.template = template;
        this.currentPp = currentPp;
    }

    public MoveTemplate getTemplate() { return template; }
    public String getName() { return template.getName(); }
    public int getCurrentPp() { return currentPp; }
    public void setCurrentPp(int currentPp) { this.currentPp = currentPp; }
    public int getMaxPp() { return template.getPp(); }
}
