// Stand-in for Cobblemon (not the real mod): the species from standin-data/cobblemon.json; first use registers cries, move sounds, items and the entity type.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.*;
import java.io.InputStreamReader;
import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

public class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private final Map<String, Species> species = new HashMap<>();

    /**
     * Cobblemon loads species from data packs and registers its sounds, items and entity type in
     * its own startup code, not in this registry.
     */
    private PokemonSpecies() {
        for (Species s : new Gson().fromJson(data("species"), Species[].class)) {
            String id = s.getResourceIdentifier().getPath();
            species.put(id, s);
            sound("cobblemon:pokemon." + id + ".cry");
            sound("cobblemon:pokemon." + id + ".ambient");
        }
        sounds(data("fx"));
        for (JsonElement e : data("items").getAsJsonArray())
            Registry.register(BuiltInRegistries.ITEM, "cobblemon:" + e.getAsString(), new Item(new Item.Properties()));
        Registry.register(BuiltInRegistries.ENTITY_TYPE, "cobblemon:pokemon", PokemonEntity.TYPE);
    }

    /** One section of the data file (static: Moves and ActionEffects read it too). */
    public static JsonElement data(String key) {
        return JsonParser.parseReader(new InputStreamReader(PokemonSpecies.class.getResourceAsStream("/standin-data/cobblemon.json")))
                .getAsJsonObject().get(key);
    }

    private static void sounds(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().asMap().values().forEach(PokemonSpecies::sounds);
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(PokemonSpecies::sounds);
        else if (e.getAsString().contains(":")) sound(e.getAsString());
    }

    private static void sound(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (!BuiltInRegistries.SOUND_EVENT.containsKey(rl)) Registry.register(BuiltInRegistries.SOUND_EVENT, rl, SoundEvent.createVariableRangeEvent(rl));
    }

    public Species getByName(String name) { return species.get(name.toLowerCase(Locale.ROOT)); }
}
