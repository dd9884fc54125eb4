package caltaro.synchro.network;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroNetwork;
import caltaro.synchro.screen.SynchroMenuScreen;
import caltaro.synchro.screen.SynchroStarterScreen;

/**
 * Client receivers (run on the client thread). Move animation / particles / mega payloads are
 * renderer work: no receiver.
 */
public class SynchroClientNetwork {

    // ── Client state (read by the HUD and the Synchro Menu) ──
    /** Last team snapshot from the server ("active", "slot0".."slot5"). */
    public static CompoundTag team = new CompoundTag();
    /** Evolutions open to the active morph, each {id, resultName, needsItem, itemName}. */
    public static ListTag evolutions = new ListTag();

    /**
     * Each receiver replaces client state wholesale and never merges it with earlier snapshots.
     */
    public static void register() {
        // ── Morph data of any player in view ──
        SynchroNetwork.registerS2CReceiver(SynchroMorphPayload.ID, SynchroMorphPayload.CODEC, (payload, client) -> {
            // A subject this client does not track (or a non-player id) is ignored.
            if (client.level != null && client.level.getEntity(payload.entityId()) instanceof Player player)
                SynchroAttachments.setMorphData(player, payload.data());
        });

        // ── Team snapshot: open the menu, or refresh it ──
        SynchroNetwork.registerS2CReceiver(SynchroTeamPayload.ID, SynchroTeamPayload.CODEC, (payload, client) -> {
            // Both fields are replaced before the menu is touched, so a menu newly opened by
            // menu() starts from this snapshot.
            team = payload.team();
            evolutions = payload.evolutions();
            menu(client).refresh(team, evolutions);
        });

        // ── Pending Pokémon: the menu in capture mode ──
        SynchroNetwork.registerS2CReceiver(SynchroChooseReplacePayload.ID, SynchroChooseReplacePayload.CODEC,
                (payload, client) -> menu(client).setPending(payload.pending()));

        // ── Item evolution: ask yes/no ──
        SynchroNetwork.registerS2CReceiver(SynchroEvoItemConfirmPayload.ID, SynchroEvoItemConfirmPayload.CODEC,
                (payload, client) -> menu(client).askItemConfirm(payload.evolutionId(), payload.itemName()));

        // ── Evolution state: kept for the HUD and an open menu ──
        SynchroNetwork.registerS2CReceiver(SynchroEvolutionStatePayload.ID, SynchroEvolutionStatePayload.CODEC, (payload, client) -> {
            // Unlike the team snapshot, this never opens the menu. It only updates a menu already
            // on screen.
            evolutions = payload.evolutions();
            if (client.screen instanceof SynchroMenuScreen menu) menu.refresh(team, evolutions);
        });

        // ── Starter choice ──
        SynchroNetwork.registerS2CReceiver(SynchroOpenStarterPayload.ID, SynchroOpenStarterPayload.CODEC,
                (payload, client) -> client.setScreen(new SynchroStarterScreen(payload.starters())));
    }

    /** The open Synchro Menu, or a new one opened from the last team snapshot. */
    private static SynchroMenuScreen menu(Minecraft client) {
        // Any other open screen is replaced, so these payloads close whatever the player had open.
        if (client.screen instanceof SynchroMenuScreen menu) return menu;
        SynchroMenuScreen menu = new SynchroMenuScreen(team, evolutions);
        client.setScreen(menu);
        return menu;
    }
}
