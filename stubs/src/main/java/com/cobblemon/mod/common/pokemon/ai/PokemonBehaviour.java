// Stand-in for Cobblemon (not the real mod): a species' behaviour; only its movement part.
package com.cobblemon.mod.common.pokemon.ai;

public record PokemonBehaviour(MoveBehaviour getMoving) {
}
