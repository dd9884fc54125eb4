// Stand-in for Cobblemon (not the real mod): an evolution triggered by using an item (its id) on the Pokémon.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.requirements.EvolutionRequirement;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public record ItemInteractionEvolution(String getId, PokemonProperties getResult, Set<EvolutionRequirement> getRequirements,
                                       ResourceLocation getRequiredContext) implements Evolution {
}
