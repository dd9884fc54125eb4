package caltaro.synchro;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Starter choices from their own JSON file ({"starters": [...]}), read each time they are asked for.
 */
public final class SynchroStarterConfig {
    private SynchroStarterConfig() {}

    // The three starters of generations 1 to 9.
    private static final List<String> DEFAULT_STARTERS = List.of(
            "bulbasaur", "charmander", "squirtle", "chikorita", "cyndaquil", "totodile",
            "treecko", "torchic", "mudkip", "turtwig", "chimchar", "piplup",
            "snivy", "tepig", "oshawott", "chespin", "fennekin", "froakie",
            "rowlet", "litten", "popplio", "grookey", "scorbunny", "sobble",
            "sprigatito", "fuecoco", "quaxly");

    /** Names from the file; a missing file is written with the defaults, a bad one gives them. */
    public static List<String> resolveStarterList() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblemon_synchro_machine_starters.json");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, new GsonBuilder().setPrettyPrinting().create()
                        .toJson(Map.of("starters", DEFAULT_STARTERS)));
                // The defaults are an unmodifiable list; a list read from the file can be
                // modified.
                return DEFAULT_STARTERS;
            }
            List<String> names = new ArrayList<>();
            // A missing "starters" array or a non-string entry throws, so the whole default list
            // is returned, not a partial one.
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("starters")) {
                // Blank and unknown names stay in the list; resolveSpecies gives null for them.
                names.add(e.getAsString().trim().toLowerCase(Locale.ROOT));
            }
            return names;
        } catch (Exception e) {
            return DEFAULT_STARTERS;
        }
    }

    /** The species with this name, or null when Cobblemon does not know it. */
    public static Species resolveSpecies(String name) {
        if (name == null || name.isBlank()) return null;
        // Normalised the same way as the file entries.
        return PokemonSpecies.INSTANCE.getByName(name.trim().toLowerCase(Locale.ROOT));
    }
}
