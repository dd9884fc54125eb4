/*
 * Reloads the morph Pokémon from the player's morph NBT and checks the requested option again
 * against SynchroEvolutionChecker. An item evolution takes two round trips: first a confirm
 * request, then a confirmed payload that uses up one item. On success it changes the species,
 * writes the result to the active team slot and to the morph, broadcasts it, and resends the team
 * with the evolved form's options.
 */
package caltaro.synchro.network;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroNetwork;

/**
 * Server-side handler for {@link SynchroEvolvePayload}: evolves the active morph.
 * An item evolution first asks the client to confirm, then uses up one of the item.
 */
public class SynchroEvolveHandler {

    public static void register() {
        SynchroNetwork.registerC2SReceiver(
                SynchroEvolvePayload.ID,
                SynchroEvolvePayload.CODEC,
                (payload, player) -> handle(payload, player)
        );
    }

    private static void handle(SynchroEvolvePayload payload, ServerPlayer player) {
        CompoundTag morphData = SynchroAttachments.getMorphData(player);
        // With no morph there is nothing to evolve, so the request is dropped without a message.
        if (morphData.isEmpty()) return;
        Pokemon pokemon = Pokemon.Companion.loadFromNBT(player.level().registryAccess(), morphData);
        if (pokemon == null) return;
        // The option must be open to the current morph right now
        SynchroEvolutionChecker.EvolutionOption option = SynchroEvolutionChecker.getAvailableEvolutions(player, pokemon)
                .stream().filter(o -> o.id().equals(payload.evolutionId())).findFirst().orElse(null);
        // A missing option and an unknown result species give the same message, so a stale or
        // forged id changes nothing.
        Species result = option == null ? null : PokemonSpecies.INSTANCE.getByName(option.resultName());
        if (result == null) {
            player.displayClientMessage(Component.literal("That evolution is not available."), true);
            return;
        }
        if (option.needsItem()) {
            // An unconfirmed request only asks the client. Nothing is spent or changed, and the
            // confirmed reply is checked again from scratch.
            if (!payload.confirmed()) {
                SynchroNetwork.send(player, new SynchroEvoItemConfirmPayload(option.id(), option.itemName()));
                return;
            }
            // The item is taken before the species changes. Without it, the request stops here and
            // nothing else changes.
            if (!consumeItem(player, option.itemName())) {
                player.displayClientMessage(Component.literal("You need " + option.itemName() + " to evolve."), true);
                return;
            }
        }
        // The old name is read before setSpecies replaces the species, so the message can name
        // both forms.
        String oldName = pokemon.getSpecies().getName();
        // setSpecies keeps level, experience, friendship, moves and the rest
        pokemon.setSpecies(result);
        // Serialized after the change, so the team slot and the morph both store the new species.
        CompoundTag updated = pokemon.saveToNBT(player.level().registryAccess(), new CompoundTag());
        CompoundTag team = SynchroTeamHandler.getOrInitTeam(player);
        int active = team.getInt("active");
        // A negative active index skips the team write, but the morph still evolves.
        if (active >= 0) {
            // A copy goes to the slot because updated is then merged by keepExtraKeys and stored
            // as the morph. The two must not share one tag.
            SynchroAttachments.setSlot(team, active, updated.copy());
            SynchroAttachments.setSavedTeam(player, team);
        }
        // The emote pose stays on the morph
        updated = SynchroAttachments.keepExtraKeys(updated, morphData);
        // The morph is stored before sendTeamWithEvolutions, which reads it, so the options sent
        // reflect the evolved species.
        SynchroAttachments.setMorphData(player, updated);
        SynchroPackets.broadcastMorphData(player, updated);
        player.displayClientMessage(Component.literal("Your " + oldName + " evolved into " + result.getName() + "!")
                .withStyle(ChatFormatting.GOLD), false);
        SynchroMoveParticles.spawnMorphBurst(player);
        SynchroEvolutionChecker.sendTeamWithEvolutions(player, team);
    }

    // One of the item from anywhere in the inventory
    private static boolean consumeItem(ServerPlayer player, String itemId) {
        // Slots are scanned from index 0, so the first stack whose registry id matches is the one
        // used.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(itemId)) {
                // Shrinking the live stack changes the inventory directly; at count 1 the stack
                // becomes empty.
                stack.shrink(1);
                return true;
            }
        }
        // No stack matched, so the caller reports the missing item and does not evolve.
        return false;
    }
}
