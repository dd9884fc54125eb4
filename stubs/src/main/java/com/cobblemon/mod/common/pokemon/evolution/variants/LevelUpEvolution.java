// Stand-in for Cobblemon (not the real mod): an evolution that happens once its requirements are met.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.requirements.EvolutionRequirement;
import java.util.Set;

public record LevelUpEvolution(String getId, PokemonProperties getResult, Set<EvolutionRequirement> getRequirements)
        implements Evolution {
}
