// Stand-in for Cobblemon (not the real mod): a condition a Pokémon must meet to evolve.
package com.cobblemon.mod.common.api.pokemon.evolution.requirements;

import com.cobblemon.mod.common.pokemon.Pokemon;

public interface EvolutionRequirement {
    boolean check(Pokemon pokemon);
}
