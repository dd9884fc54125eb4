package caltaro.synchro.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import caltaro.synchro.ISynchroPlayer;
import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroConfig;
import caltaro.synchro.network.SynchroPackets;

/**
 * Persists ISynchroPlayer fields (morphData, savedTeam, statBoosts) to NBT on save/load,
 * and copies the saved team, and on death optionally the morph, to the new instance
 * when the player is restored.
 */
@Mixin(ServerPlayer.class)
public class SynchroPlayerPersistMixin {

    /**
     * These key names are what existing saves contain; renaming them drops stored data on load.
     */
    private static final String KEY_MORPH  = "SynchroMorphData";
    private static final String KEY_TEAM   = "SynchroSavedTeam";
    private static final String KEY_BOOSTS = "SynchroStatBoosts";

    /**
     * Runs at TAIL, after the vanilla player data has been written into the same tag.
     */
    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"))
    private void synchro$writeNbt(CompoundTag nbt, CallbackInfo ci) {
        ISynchroPlayer self = (ISynchroPlayer) this;
        // All three tags are written on every save, even when empty.
        nbt.put(KEY_MORPH,  self.synchro$getMorphData());
        nbt.put(KEY_TEAM,   self.synchro$getSavedTeam());
        nbt.put(KEY_BOOSTS, self.synchro$getStatBoosts());
    }

    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"))
    private void synchro$readNbt(CompoundTag nbt, CallbackInfo ci) {
        ISynchroPlayer self = (ISynchroPlayer) this;
        // A missing key leaves that field as it was. Morph data goes through SynchroAttachments,
        // while the other two fields use the interface setters.
        if (nbt.contains(KEY_MORPH))  SynchroAttachments.setMorphData((ServerPlayer)(Object)this, nbt.getCompound(KEY_MORPH));
        if (nbt.contains(KEY_TEAM))   self.synchro$setSavedTeam(nbt.getCompound(KEY_TEAM));
        if (nbt.contains(KEY_BOOSTS)) self.synchro$setStatBoosts(nbt.getCompound(KEY_BOOSTS));
    }

    /** Copy state from the old player instance to the new one on restore. */
    @Inject(method = "restoreFrom(Lnet/minecraft/server/level/ServerPlayer;Z)V", at = @At("TAIL"))
    private void synchro$copyFrom(ServerPlayer oldPlayer, boolean alive, CallbackInfo ci) {
        // The vanilla alive flag is true when the old instance was not dead, as when returning
        // from the End, and false after death.
        ServerPlayer self = (ServerPlayer)(Object)this;

        // Always copy saved team so the menu works after respawn
        CompoundTag savedTeam = SynchroAttachments.getSavedTeam(oldPlayer);
        if (savedTeam != null && !savedTeam.isEmpty()) {
            // Copied so the old and new player instances never share one tag.
            SynchroAttachments.setSavedTeam(self, savedTeam.copy());
        }

        // On death (alive=false), keep morph synced if configured
        if (!alive && SynchroConfig.get().keepSyncedOnRespawn) {
            CompoundTag morphData = SynchroAttachments.getMorphData(oldPlayer);
            if (morphData != null && !morphData.isEmpty()) {
                // The new instance gets its own copy, and that same morph data is what is
                // broadcast.
                SynchroAttachments.setMorphData(self, morphData.copy());
                // Broadcast morph data to tracking clients so they can render the player correctly
                SynchroPackets.broadcastMorphData(self, morphData);
            }
        }
    }
}
