package caltaro.synchro;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-player Synchro state, added to Player by SynchroPlayerDataMixin. Getters never return null.
 */
public interface ISynchroPlayer {
    CompoundTag synchro$getMorphData();

    void synchro$setMorphData(CompoundTag data);

    /**
     * An empty tag means no team; SynchroAttachments.getSavedTeam turns it into null.
     */
    CompoundTag synchro$getSavedTeam();

    void synchro$setSavedTeam(CompoundTag team);

    CompoundTag synchro$getStatBoosts();

    void synchro$setStatBoosts(CompoundTag boosts);
}
