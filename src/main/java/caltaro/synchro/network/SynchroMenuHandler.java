package caltaro.synchro.network;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroConfig;
import caltaro.synchro.SynchroNetwork;
import caltaro.synchro.SynchroStarterConfig;

/**
 * Server-side handlers that fill the team: open menu, choose starter, and the sneak-use on a
 * Pokémon that makes it the pending morph (captured by SynchroTeamHandler action 1).
 */
public class SynchroMenuHandler {

    /**
     * Opening the menu changes nothing but a missing team. It sends the team, made if absent, with
     * the current evolution options.
     */
    public static void register() {
        SynchroNetwork.registerC2SReceiver(SynchroOpenMenuPayload.ID, SynchroOpenMenuPayload.CODEC,
                (payload, player) -> SynchroEvolutionChecker.sendTeamWithEvolutions(player, SynchroTeamHandler.getOrInitTeam(player)));
        SynchroNetwork.registerC2SReceiver(SynchroChooseStarterPayload.ID, SynchroChooseStarterPayload.CODEC,
                (payload, player) -> handleStarter(payload, player));
    }

    public static void registerPendingMorph() {
        InteractionEvent.INTERACT_ENTITY.register(SynchroMenuHandler::onInteract);
        // The pending morph is server memory only; drop it when the player leaves.
        PlayerEvent.PLAYER_QUIT.register(SynchroAttachments::clearPendingMorph);
    }

    /** A level-5 starter in slot 0, active and morphed into at once. */
    private static void handleStarter(SynchroChooseStarterPayload payload, ServerPlayer player) {
        // Only names on the starter list count, whatever the client sends.
        String name = payload.species();
        // The list match ignores case, and the name is resolved only after it matches. An unlisted
        // name gives null and is refused.
        Species species = SynchroStarterConfig.resolveStarterList().stream().anyMatch(name::equalsIgnoreCase)
                ? SynchroStarterConfig.resolveSpecies(name) : null;
        CompoundTag team = SynchroTeamHandler.getOrInitTeam(player);
        // One starter per player. The request is refused once a starter was chosen or once the
        // team holds any Pokémon.
        if (species == null || SynchroAttachments.hasChosenStarter(player) || SynchroAttachments.teamCount(team) > 0) {
            player.displayClientMessage(Component.literal("That starter can't be chosen."), true);
            return;
        }
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(species);
        pokemon.setLevel(5);
        pokemon.setGender(pickGender(payload.gender(), species.getMaleRatio(), player));
        // Built after the species and level are set, so the moves fit both.
        pokemon.initializeMoveset(true);
        CompoundTag data = pokemon.saveToNBT(player.level().registryAccess(), new CompoundTag());

        // Slot and morph each get their own copy, so editing one never changes the other. The
        // broadcast uses the original.
        SynchroAttachments.setSlot(team, 0, data.copy());
        team.putInt("active", 0);
        SynchroAttachments.setSavedTeam(player, team);
        SynchroAttachments.setChosenStarter(player, true);
        SynchroAttachments.setMorphData(player, data.copy());
        SynchroPackets.broadcastMorphData(player, data);
        SynchroMoveParticles.spawnMorphBurst(player);
        SynchroEvolutionChecker.sendTeamWithEvolutions(player, team);
    }

    // The asked gender when the species allows it, else one rolled from the male ratio (-1 = none).
    private static Gender pickGender(String asked, float maleRatio, ServerPlayer player) {
        // For example, with a ratio of 0.875 either asked gender is granted. A ratio of 0 refuses
        // MALE, and the roll (nextFloat() < 0) then always gives FEMALE. A ratio of 1 always gives
        // MALE.
        if (maleRatio < 0) return Gender.GENDERLESS;
        if (asked.equals("MALE") && maleRatio > 0) return Gender.MALE;
        if (asked.equals("FEMALE") && maleRatio < 1) return Gender.FEMALE;
        return player.getRandom().nextFloat() < maleRatio ? Gender.MALE : Gender.FEMALE;
    }

    private static EventResult onInteract(Player player, Entity entity, InteractionHand hand) {
        // Acts only on a server-side, sneaking, main-hand use on a Pokémon entity. The hand check
        // keeps one click from firing twice, and anything else passes through to normal handling.
        if (!(player instanceof ServerPlayer sp) || !sp.isShiftKeyDown()
                || hand != InteractionHand.MAIN_HAND || !(entity instanceof PokemonEntity pokemonEntity)) {
            return EventResult.pass();
        }
        // With ownership off, any Pokémon, wild or another player's, can become the pending morph.
        if (SynchroConfig.get().requireOwnership && !sp.getUUID().equals(pokemonEntity.getOwnerUUID())) {
            sp.displayClientMessage(Component.literal("Not your Pokémon."), true);
            // A refusal still passes, so the normal interaction goes on.
            return EventResult.pass();
        }
        // A snapshot of the Pokémon. The entity itself stays in the world.
        CompoundTag pending = pokemonEntity.getPokemon().saveToNBT(sp.level().registryAccess(), new CompoundTag());
        SynchroAttachments.setPendingMorph(sp, pending);
        // The menu opens on the current team, then takes the pending Pokémon
        SynchroEvolutionChecker.sendTeamWithEvolutions(sp, SynchroTeamHandler.getOrInitTeam(sp));
        SynchroNetwork.send(sp, new SynchroChooseReplacePayload(pending.copy()));
        // interruptTrue stops further handling, so the sneak-use does nothing else.
        return EventResult.interruptTrue();
    }
}
