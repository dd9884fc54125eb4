package caltaro.synchro.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import caltaro.synchro.ISynchroPlayer;

/**
 * Holds the Synchro fields on every player (server and client); SynchroPlayerPersistMixin saves them.
 */
@Mixin(Player.class)
public abstract class SynchroPlayerDataMixin implements ISynchroPlayer {

    @Unique private CompoundTag synchro$morphData = new CompoundTag();
    @Unique private CompoundTag synchro$savedTeam = new CompoundTag();
    @Unique private CompoundTag synchro$statBoosts = new CompoundTag();

    /**
     * Returns the live tag, not a copy, so changing it changes the player's data.
     */
    @Override
    public CompoundTag synchro$getMorphData() { return synchro$morphData; }

    // Null is stored as an empty tag, so the getters never return null.
    @Override
    public void synchro$setMorphData(CompoundTag data) { synchro$morphData = data == null ? new CompoundTag() : data; }

    @Override
    public CompoundTag synchro$getSavedTeam() { return synchro$savedTeam; }

    @Override
    public void synchro$setSavedTeam(CompoundTag team) { synchro$savedTeam = team == null ? new CompoundTag() : team; }

    @Override
    public CompoundTag synchro$getStatBoosts() { return synchro$statBoosts; }

    @Override
    public void synchro$setStatBoosts(CompoundTag boosts) { synchro$statBoosts = boosts == null ? new CompoundTag() : boosts; }
}
