package caltaro.synchro;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Access to a player's Synchro data (see ISynchroPlayer) and the pending morph, which is server
 * memory only.
 */
public final class SynchroAttachments {
    private SynchroAttachments() {}

    /**
     * Concurrent map keyed by UUID; it is only kept in memory and is never written with the
     * player.
     */
    private static final Map<UUID, CompoundTag> PENDING = new ConcurrentHashMap<>();

    // Mod keys in the morph tag that Pokemon.saveToNBT does not write
    private static final String[] MORPH_EXTRA_KEYS = {"synchro_transform_target", "synchro_pre_transform_morph", "synchro_emote"};

    /** Never null; an empty tag means not morphed. */
    public static CompoundTag getMorphData(Player player) {
        return ((ISynchroPlayer) player).synchro$getMorphData();
    }

    /** The box is recomputed only when asked, so a new morph refreshes it. */
    public static void setMorphData(Player player, CompoundTag morph) {
        ((ISynchroPlayer) player).synchro$setMorphData(morph);
        player.refreshDimensions();
    }

    /** A copy of a re-saved morph tag with the transform and emote keys of the old one. */
    public static CompoundTag keepExtraKeys(CompoundTag saved, CompoundTag old) {
        CompoundTag tag = saved.copy();
        // Values are copied so the two tags never share a nested tag; keys absent from old keep
        // what saved has.
        for (String key : MORPH_EXTRA_KEYS) if (old.contains(key)) tag.put(key, old.get(key).copy());
        return tag;
    }

    public static void clearMorphData(Player player) {
        // Goes through setMorphData, so the box is refreshed on clearing too.
        setMorphData(player, new CompoundTag());
    }

    /** The live team compound, or null when the player has none. */
    public static CompoundTag getSavedTeam(Player player) {
        CompoundTag team = ((ISynchroPlayer) player).synchro$getSavedTeam();
        return team.isEmpty() ? null : team;
    }

    public static void setSavedTeam(Player player, CompoundTag team) {
        ((ISynchroPlayer) player).synchro$setSavedTeam(team);
    }

    public static CompoundTag getStatBoosts(Player player) {
        return ((ISynchroPlayer) player).synchro$getStatBoosts();
    }

    public static void setStatBoosts(Player player, CompoundTag boosts) {
        ((ISynchroPlayer) player).synchro$setStatBoosts(boosts);
    }

    public static CompoundTag getPendingMorph(ServerPlayer player) {
        return PENDING.get(player.getUUID());
    }

    public static void setPendingMorph(ServerPlayer player, CompoundTag pending) {
        PENDING.put(player.getUUID(), pending);
    }

    public static void clearPendingMorph(ServerPlayer player) {
        PENDING.remove(player.getUUID());
    }

    // The starter flag lives in the team compound, so it is saved and kept on respawn with it.
    public static boolean hasChosenStarter(Player player) {
        CompoundTag team = getSavedTeam(player);
        return team != null && team.getBoolean("starterChosen");
    }

    public static void setChosenStarter(Player player, boolean chosen) {
        CompoundTag team = getSavedTeam(player);
        // With no team, a new compound holding only the flag is stored, so getSavedTeam is
        // non-null afterwards.
        if (team == null) team = new CompoundTag();
        team.putBoolean("starterChosen", chosen);
        setSavedTeam(player, team);
    }

    /** Slot 0..5 of a team compound, or null when empty. */
    public static CompoundTag getSlot(CompoundTag team, int slot) {
        // getCompound gives an empty tag for a missing key, so missing and empty slots both read
        // as null.
        CompoundTag tag = team.getCompound("slot" + slot);
        return tag.isEmpty() ? null : tag;
    }

    public static void setSlot(CompoundTag team, int slot, CompoundTag pokemon) {
        // The slot number is not range-checked, but teamCount only counts 0..5.
        team.put("slot" + slot, pokemon);
    }

    public static void clearSlot(CompoundTag team, int slot) {
        team.remove("slot" + slot);
    }

    /**
     * Other keys in the team, such as "active" or "starterChosen", are not counted.
     */
    public static int teamCount(CompoundTag team) {
        int count = 0;
        for (int i = 0; i < 6; i++) {
            if (getSlot(team, i) != null) count++;
        }
        return count;
    }
}
