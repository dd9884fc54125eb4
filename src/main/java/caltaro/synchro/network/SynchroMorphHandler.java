package caltaro.synchro.network;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroNetwork;

/**
 * Server-side handlers for toggle morph, transform, detransform, set cosmetic and emote.
 */
public class SynchroMorphHandler {

    /**
     * Marks a morph made by Transform; while present, setting a cosmetic leaves the team slot
     * untouched.
     */
    private static final String TRANSFORM_KEY = "synchro_transform_target";
    /**
     * Holds the current emote pose inside the morph data.
     */
    private static final String EMOTE_KEY = "synchro_emote";

    public static void register() {
        SynchroNetwork.registerC2SReceiver(SynchroToggleMorphPayload.ID, SynchroToggleMorphPayload.CODEC,
                (payload, player) -> handleToggle(player));
        SynchroNetwork.registerC2SReceiver(SynchroTransformPayload.ID, SynchroTransformPayload.CODEC,
                (payload, player) -> SynchroMoveHandler.applyTransformKeybind(player));
        SynchroNetwork.registerC2SReceiver(SynchroDetransformPayload.ID, SynchroDetransformPayload.CODEC,
                (payload, player) -> SynchroMoveHandler.detransform(player, SynchroAttachments.getMorphData(player)));
        SynchroNetwork.registerC2SReceiver(SynchroSetCosmeticPayload.ID, SynchroSetCosmeticPayload.CODEC,
                (payload, player) -> handleCosmetic(player));
        SynchroNetwork.registerC2SReceiver(SynchroEmotePayload.ID, SynchroEmotePayload.CODEC,
                (payload, player) -> handleEmote(payload, player));
    }

    /** Morphed: back to player form, team kept. Not morphed: the active slot is the morph again. */
    private static void handleToggle(ServerPlayer player) {
        // Non-empty morph data means morphed. The empty tag broadcast next is what clients read as
        // player form; the team is not touched.
        if (!SynchroAttachments.getMorphData(player).isEmpty()) {
            SynchroAttachments.clearMorphData(player);
            SynchroPackets.broadcastMorphData(player, new CompoundTag());
            SynchroMoveParticles.spawnDemorphBurst(player);
            return;
        }
        CompoundTag team = SynchroTeamHandler.getOrInitTeam(player);
        // getInt gives 0 when "active" is missing, so a team without the key uses slot 0.
        CompoundTag active = SynchroAttachments.getSlot(team, team.getInt("active"));
        if (active == null) {
            player.displayClientMessage(Component.literal("No active Pokémon."), true);
            return;
        }
        // Stored as a copy so later edits to the morph never write into the team slot.
        SynchroAttachments.setMorphData(player, active.copy());
        SynchroPackets.broadcastMorphData(player, active);
        SynchroMoveParticles.spawnMorphBurst(player);
    }

    /** One of the main-hand item becomes the morph's cosmetic item; an empty hand clears it. */
    private static void handleCosmetic(ServerPlayer player) {
        CompoundTag morph = SynchroAttachments.getMorphData(player);
        // An empty morph means not morphed, so there is nothing to put a cosmetic on.
        Pokemon pokemon = morph.isEmpty() ? null : Pokemon.Companion.loadFromNBT(player.level().registryAccess(), morph);
        if (pokemon == null) return;
        ItemStack hand = player.getMainHandItem();
        // Only a single item of the stack is used, and the hand itself is never changed.
        pokemon.setCosmeticItem(hand.isEmpty() ? ItemStack.EMPTY : hand.copyWithCount(1));
        CompoundTag saved = pokemon.saveToNBT(player.level().registryAccess(), new CompoundTag());
        // Loading dropped the transform and emote keys; put them back.
        CompoundTag updated = SynchroAttachments.keepExtraKeys(saved, morph);
        SynchroAttachments.setMorphData(player, updated);

        // A transformed morph is a copy, so the player's own Pokémon in the slot stays as it was.
        CompoundTag team = SynchroAttachments.getSavedTeam(player);
        // Only an existing, non-transformed active slot is overwritten, and it gets the tag
        // without the transform and emote keys.
        if (team != null && !morph.contains(TRANSFORM_KEY) && SynchroAttachments.getSlot(team, team.getInt("active")) != null) {
            SynchroAttachments.setSlot(team, team.getInt("active"), saved);
            SynchroAttachments.setSavedTeam(player, team);
        }
        SynchroPackets.broadcastMorphData(player, updated);
        player.displayClientMessage(Component.literal(hand.isEmpty() ? "Cosmetic cleared." : "Cosmetic set."), true);
    }

    /** The pose is kept in the morph data; an empty one ends the emote. */
    private static void handleEmote(SynchroEmotePayload payload, ServerPlayer player) {
        CompoundTag morph = SynchroAttachments.getMorphData(player);
        String pose = payload.poseType();
        // Ignored when not morphed. The tag is copied before editing so the stored morph is
        // replaced, not changed in place.
        if (morph.isEmpty()) return;
        CompoundTag updated = morph.copy();
        if (pose.isEmpty()) updated.remove(EMOTE_KEY);
        else updated.putString(EMOTE_KEY, pose);
        SynchroAttachments.setMorphData(player, updated);
        SynchroPackets.broadcastMorphData(player, updated);
    }
}
