// Stand-in for Cobblemon (not the real mod): a Pokémon's gender.
package com.cobblemon.mod.common.pokemon;

public enum Gender {
    MALE, FEMALE, GENDERLESS
}
