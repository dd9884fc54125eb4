// Stand-in for Cobblemon (not the real mod): the move templates from standin-data/cobblemon.json.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.MoveTarget;
import java.util.*;

public class Moves {
    public static final Moves INSTANCE = new Moves();
    private final Map<String, MoveTemplate> moves = new HashMap<>();

    private Moves() {
        // "name": "type category power pp target Display Name"
        PokemonSpecies.data("moves").getAsJsonObject().asMap().forEach((name, v) -> {
            String[] p = v.getAsString().split(" ", 6);
            moves.put(name, new MoveTemplate(name, ElementalTypes.INSTANCE.get(p[0]), DamageCategories.INSTANCE.get(p[1]),
                    Double.parseDouble(p[2]), Integer.parseInt(p[3]), MoveTarget.valueOf(p[4]), p[5]));
        });
    }

    public MoveTemplate getByName(String name) { return moves.get(name.toLowerCase(Locale.ROOT)); }
}
