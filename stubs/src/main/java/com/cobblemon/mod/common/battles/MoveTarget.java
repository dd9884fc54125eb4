// Stand-in for Cobblemon (not the real mod): whom a move aims at.
package com.cobblemon.mod.common.battles;

public enum MoveTarget {
    any, all, allAdjacent, allAdjacentFoes, allySide, allyTeam, normal, self
}
