// Stand-in for Cobblemon (not the real mod): a way a species evolves.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.requirements.EvolutionRequirement;
import java.util.Set;

public interface Evolution {
    String getId();

    PokemonProperties getResult();

    Set<EvolutionRequirement> getRequirements();
}
