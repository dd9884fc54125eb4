// Stand-in for Cobblemon (not the real mod): a Pokémon's ability, known by name.
package com.cobblemon.mod.common.api.abilities;

public record Ability(String getName) {
}
