// Stand-in for Cobblemon (not the real mod): a species, filled by Gson from standin-data/cobblemon.json.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.stats.*;
import com.cobblemon.mod.common.api.types.*;
import com.cobblemon.mod.common.pokemon.ai.*;
import com.cobblemon.mod.common.pokemon.evolution.requirements.*;
import com.cobblemon.mod.common.pokemon.evolution.variants.*;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;

public class Species {
    private String name, id; // id: the resource path, when it differs from the name
    private List<String> types, abilities;
    private int[] stats;
    private float male = 0.5F, scale = 1;
    private float[] hitbox;
    private Float eye, swimEye;
    private MoveBehaviour moving = new MoveBehaviour();
    // "level move"; evolutions "result level|friendship N" or "result item itemId"
    List<String> moves = List.of();
    private List<String> evo = List.of();

    public String getName() { return name; }
    public ResourceLocation getResourceIdentifier() { return ResourceLocation.fromNamespaceAndPath("cobblemon", id != null ? id : name); }
    public List<ElementalType> getTypes() { return types.stream().map(ElementalTypes.INSTANCE::get).toList(); }
    public ElementalType getPrimaryType() { return getTypes().get(0); }
    public ElementalType getSecondaryType() { return types.size() > 1 ? getTypes().get(1) : null; }
    public float getMaleRatio() { return male; }

    public Map<Stat, Integer> getBaseStats() {
        Map<Stat, Integer> map = new HashMap<>();
        for (Stats s : Stats.values()) map.put(s, stats[s.ordinal()]);
        return map;
    }

    public EntityDimensions getHitbox() { return EntityDimensions.scalable(hitbox[0], hitbox[1]); }
    public float getBaseScale() { return scale; }
    public Float getStandingEyeHeight() { return eye; }
    public Float getSwimmingEyeHeight() { return swimEye; }
    public PokemonBehaviour getBehaviour() { return new PokemonBehaviour(moving); }
    public List<String> getAbilities() { return abilities; }

    /**
     * Unlike Cobblemon's stored evolution set, each call builds new objects from the strings, so
     * edits to the returned set are lost. For example, species "bulbasaur" with entry "ivysaur
     * level 16" gives LevelUpEvolution "bulbasaur_ivysaur" needing LevelRequirement(16).
     */
    public Set<Evolution> getEvolutions() {
        Set<Evolution> set = new LinkedHashSet<>();
        for (String e : evo) {
            String[] p = e.split(" ");
            String id = name + "_" + p[0];
            PokemonProperties result = new PokemonProperties(p[0]);
            set.add(p[1].equals("item") ? new ItemInteractionEvolution(id, result, Set.of(), ResourceLocation.parse(p[2]))
                    : new LevelUpEvolution(id, result, Set.of(p[1].equals("level")
                    ? new LevelRequirement(Integer.parseInt(p[2])) : new FriendshipRequirement(Integer.parseInt(p[2])))));
        }
        return set;
    }
}
