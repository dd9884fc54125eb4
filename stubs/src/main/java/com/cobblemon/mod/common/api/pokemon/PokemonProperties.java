// Stand-in for Cobblemon (not the real mod): a description of a Pokémon; only its species name.
package com.cobblemon.mod.common.api.pokemon;

public record PokemonProperties(String getSpecies) {
}
