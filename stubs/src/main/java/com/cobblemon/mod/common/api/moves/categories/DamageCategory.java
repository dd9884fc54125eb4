// Stand-in for Cobblemon (not the real mod): a move's damage category.
package com.cobblemon.mod.common.api.moves.categories;

public record DamageCategory(String getName) {
}
