package caltaro.synchro.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroNetwork;

/**
 * Server-side handler for {@link SynchroSlotActionPayload}.
 *
 * <p>The team compound stored in {@link SynchroAttachments#setSavedTeam} tracks the
 * active slot under {@code "active"} (-1 when no slot is active, otherwise 0..5).
 * Actions: 0 = select, 1 = capture pending morph, 2 = delete.
 */
public class SynchroTeamHandler {

    public static void register() {
        SynchroNetwork.registerC2SReceiver(
                SynchroSlotActionPayload.ID,
                SynchroSlotActionPayload.CODEC,
                (payload, player) -> handle(payload, player)
        );
    }

    private static void handle(SynchroSlotActionPayload payload, ServerPlayer player) {
        int slot = payload.slot();
        int action = payload.action();
        // Slots are 0..5; anything outside that range is dropped before the team is read or
        // changed.
        if (slot < 0 || slot >= 6) return;

        // The team may be freshly created here, so "active" is always present as -1 or a slot
        // index for the cases below.
        CompoundTag team = getOrInitTeam(player);

        switch (action) {
            case 0: {
                CompoundTag morphData = SynchroAttachments.getSlot(team, slot);
                // Selecting an empty slot does nothing: "active", the live morph and the client
                // view all stay as they were.
                if (morphData == null) return;
                team.putInt("active", slot);
                SynchroAttachments.setSavedTeam(player, team);
                // Mirror the slot's data into the live morph data so the selected mon is applied.
                SynchroAttachments.setMorphData(player, morphData.copy());
                SynchroPackets.broadcastMorphData(player, morphData);
                SynchroMoveParticles.spawnMorphBurst(player);
                SynchroEvolutionChecker.sendTeamWithEvolutions(player, team);
            }
            break;
            // Capture writes into the given slot whether or not it already holds a mon, and makes
            // it the active slot.
            case 1: {
                CompoundTag pending = SynchroAttachments.getPendingMorph(player);
                // Nothing is stored and the pending morph is kept when there is no pending data or
                // it is empty.
                if (pending == null || pending.isEmpty()) return;
                SynchroAttachments.setSlot(team, slot, pending.copy());
                team.putInt("active", slot);
                // The pending morph is cleared only after it has been copied into the slot, so the
                // captured data is not lost.
                SynchroAttachments.clearPendingMorph(player);
                SynchroAttachments.setSavedTeam(player, team);
                // Catching a mon also morphs into it: mirror the new slot into the live
                // morph data and broadcast it.
                SynchroAttachments.setMorphData(player, pending.copy());
                SynchroPackets.broadcastMorphData(player, pending);
                SynchroMoveParticles.spawnMorphBurst(player);
                SynchroEvolutionChecker.sendTeamWithEvolutions(player, team);
            }
            break;
            case 2: {
                SynchroAttachments.clearSlot(team, slot);
                SynchroAttachments.setSavedTeam(player, team);
                // If this was the active slot (or no slot is active), demorph the live
                // entity too, and no slot stays active. Only touch the morph data when this
                // actually ends the active morph, so deleting a non-active backup mon doesn't
                // change the current form.
                int currentActive = team.getInt("active");
                if (currentActive == slot || currentActive == -1) {
                    team.putInt("active", -1);
                    SynchroAttachments.clearMorphData(player);
                    SynchroPackets.broadcastMorphData(player, new CompoundTag());
                    SynchroMoveParticles.spawnDemorphBurst(player);
                }
                SynchroEvolutionChecker.sendTeamWithEvolutions(player, team);
            }
            break;
            default:
                break;
        }
    }

    /** Reads the team compound (or creates an empty one) and stamps a default "active" = -1. */
    public static CompoundTag getOrInitTeam(ServerPlayer player) {
        // A missing saved team becomes a new compound; it is saved only by an action that changes
        // it.
        CompoundTag team = SynchroAttachments.getSavedTeam(player);
        if (team == null) team = new CompoundTag();
        if (!team.contains("active")) team.putInt("active", -1);
        return team;
    }
}
