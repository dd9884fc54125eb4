// Stand-in for Cobblemon (not the real mod): the six permanent stats, in base-stat order.
package com.cobblemon.mod.common.api.pokemon.stats;

public enum Stats implements Stat {
    HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED
}
