package caltaro.synchro.network;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroNetwork;

/**
 * Which evolutions the morph can take now, and the team snapshot that carries them.
 */
public class SynchroEvolutionChecker {

    /** One evolution; item evolutions name the item id the player must hand over. */
    public record EvolutionOption(String id, String resultName, boolean needsItem, String itemName) {}

    /** The species' evolutions whose requirements pass; none while the morph is transformed. */
    public static List<EvolutionOption> getAvailableEvolutions(ServerPlayer player, Pokemon pokemon) {
        // Always returns a list, never null. It is empty both for a null Pokémon and for a
        // transformed morph.
        List<EvolutionOption> options = new ArrayList<>();
        if (pokemon == null || SynchroAttachments.getMorphData(player).contains("synchro_transform_target")) return options;
        for (Evolution evolution : pokemon.getSpecies().getEvolutions()) {
            // Every requirement must pass. An evolution with no requirements passes at once,
            // because allMatch on an empty stream is true.
            if (!evolution.getRequirements().stream().allMatch(r -> r.check(pokemon))) continue;
            // Only item-interaction evolutions need an item. The id is the required context's
            // string form, later compared with item registry keys.
            String item = evolution instanceof ItemInteractionEvolution ie ? ie.getRequiredContext().toString() : null;
            // itemName is "" rather than null, so it can go into the tag with putString.
            options.add(new EvolutionOption(evolution.getId(), evolution.getResult().getSpecies(),
                    item != null, item == null ? "" : item));
        }
        return options;
    }

    /** Sends the team with the active morph's options as {id, resultName, needsItem, itemName}. */
    public static void sendTeamWithEvolutions(ServerPlayer player, CompoundTag team) {
        ListTag list = new ListTag();
        CompoundTag morph = SynchroAttachments.getMorphData(player);
        if (!morph.isEmpty()) {
            // Decoded fresh from the morph tag on every call.
            Pokemon pokemon = Pokemon.Companion.loadFromNBT(player.level().registryAccess(), morph);
            for (EvolutionOption option : getAvailableEvolutions(player, pokemon)) {
                CompoundTag tag = new CompoundTag();
                tag.putString("id", option.id());
                tag.putString("resultName", option.resultName());
                tag.putBoolean("needsItem", option.needsItem());
                tag.putString("itemName", option.itemName());
                list.add(tag);
            }
        }
        // The team is copied, so the caller's later edits to its tag do not reach the payload.
        SynchroNetwork.send(player, new SynchroTeamPayload(team.copy(), list));
    }
}
