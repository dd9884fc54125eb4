// Stand-in for Cobblemon (not the real mod): move timelines from standin-data/cobblemon.json ("fx"), keyed by cobblemon:<move>.
package com.cobblemon.mod.common.api.moves.animations;

import com.cobblemon.mod.common.api.moves.animations.keyframes.*;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.google.gson.JsonElement;
import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class ActionEffects {
    public static final ActionEffects INSTANCE = new ActionEffects();
    private final Map<ResourceLocation, ActionEffectTimeline> actionEffects = new HashMap<>();

    private ActionEffects() {
        PokemonSpecies.data("fx").getAsJsonObject().asMap().forEach((move, v) -> actionEffects.put(
                ResourceLocation.fromNamespaceAndPath("cobblemon", move), new ActionEffectTimeline(frames(v.getAsJsonArray().asList()))));
    }

    // A keyframe is a sound id, or an array ["par"|"seq", keyframe...].
    private static List<ActionEffectKeyframe> frames(List<JsonElement> list) {
        return list.stream().map(e -> {
            if (e.isJsonPrimitive()) return (ActionEffectKeyframe) new EntitySoundActionEffectKeyframe(e.getAsString());
            List<JsonElement> a = e.getAsJsonArray().asList();
            List<ActionEffectKeyframe> inner = frames(a.subList(1, a.size()));
            return a.get(0).getAsString().equals("par") ? new ParallelActionEffectKeyframe(inner) : new SequenceActionEffectKeyframe(inner);
        }).toList();
    }

    public Map<ResourceLocation, ActionEffectTimeline> getActionEffects() { return actionEffects; }
}
