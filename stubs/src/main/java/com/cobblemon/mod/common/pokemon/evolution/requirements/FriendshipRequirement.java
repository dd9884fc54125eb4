// Stand-in for Cobblemon (not the real mod): evolution needs at least this friendship.
package com.cobblemon.mod.common.pokemon.evolution.requirements;

import com.cobblemon.mod.common.api.pokemon.evolution.requirements.EvolutionRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public record FriendshipRequirement(int amount) implements EvolutionRequirement {
    public boolean check(Pokemon pokemon) { return pokemon.getFriendship() >= amount; }
}
