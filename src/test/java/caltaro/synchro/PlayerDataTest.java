/*
 * Checks that morph, saved team and stat boosts survive rejoin and respawn, and that morph data
 * reaches other players and the client. It also checks that SynchroConfig reads its JSON file,
 * falls back to defaults and writes it back. Each test changes data through SynchroAttachments or
 * SynchroConfig, runs the Launcher, and compares the result against copies taken beforehand.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import caltaro.synchro.network.SynchroMorphPayload;

/** Player data mixins, save/load, respawn, morph sync and the config file. */
class PlayerDataTest extends LauncherTest {

    /**
     * The morph data as seen on the client's copy of the player.
     */
    private CompoundTag clientMorph() { return SynchroAttachments.getMorphData(Launcher.client.player); }

    @Test
    void morphTeamAndBoostsSurviveSaveAndLoadAndReachEveryClient() throws Exception {
        // A second player, so the morph broadcast has someone to reach.
        ServerPlayer other = new ServerPlayer(Launcher.server, Launcher.server.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
        Launcher.server.getPlayerList().placeNewPlayer(other);
        try {
            morph("charmander", 10);
            // Copies, so that later changes to the live tags cannot make the equality checks below
            // pass by sharing the same object.
            CompoundTag morph = SynchroAttachments.getMorphData(player).copy();
            CompoundTag team = SynchroAttachments.getSavedTeam(player).copy();
            CompoundTag boosts = new CompoundTag();
            boosts.putFloat("attackMult", 2.25f);
            SynchroAttachments.setStatBoosts(player, boosts.copy());

            // The other player's last packet is the morph payload for this player.
            assertEquals(new SynchroMorphPayload(player.getId(), morph), ServerPlayNetworking.sentTo(other.getUUID()).getLast());
            // One tick lets the client take in the morph.
            run("tick 1");
            assertEquals(morph, clientMorph());

            String out = run("rejoin");
            assertEquals("rejoined as entity " + Launcher.player.getId() + "\n", out);
            // Rejoining builds a new player object, so the equality checks below show the data was
            // saved and loaded.
            assertNotSame(player, Launcher.player);
            assertEquals(morph, SynchroAttachments.getMorphData(Launcher.player));
            assertEquals(team, SynchroAttachments.getSavedTeam(Launcher.player));
            assertEquals(boosts, SynchroAttachments.getStatBoosts(Launcher.player));
        } finally {
            // Removed in finally so that a failed assert leaves no extra player for later tests.
            Launcher.server.getPlayerList().remove(other);
        }
    }

    @Test
    void respawnKeepsTeamAndKeepsMorphAfterDeathOnlyWhenConfigured() throws Exception {
        morph("squirtle", 8);
        run("tick 1");
        CompoundTag morph = SynchroAttachments.getMorphData(player).copy();
        CompoundTag team = SynchroAttachments.getSavedTeam(player).copy();

        // Dying and respawning gives a new player; by default the morph and team carry over and
        // the client sees the morph.
        run("hurt generic 1000", "respawn", "tick 1");
        assertNotSame(player, Launcher.player);
        assertEquals(morph, SynchroAttachments.getMorphData(Launcher.player));
        assertEquals(team, SynchroAttachments.getSavedTeam(Launcher.player));
        assertEquals(morph, clientMorph());

        // With this off, death drops the morph on both server and client, but the team stays.
        SynchroConfig.get().keepSyncedOnRespawn = false;
        ServerPlayer before = Launcher.player;
        run("hurt generic 1000", "respawn", "tick 1");
        assertNotSame(before, Launcher.player);
        assertTrue(SynchroAttachments.getMorphData(Launcher.player).isEmpty());
        assertTrue(clientMorph().isEmpty());
        assertEquals(team, SynchroAttachments.getSavedTeam(Launcher.player));

        before = Launcher.player;
        // A respawn without dying also keeps the team.
        run("respawn");
        assertNotSame(before, Launcher.player);
        assertEquals(team, SynchroAttachments.getSavedTeam(Launcher.player));
    }

    @Test
    void configFileFallsBackToDefaultsAndReadsBackWhatWasSaved() throws Exception {
        var file = FabricLoader.getInstance().getConfigDir().resolve("cobblemon_synchro_machine.json");
        // A file with one field: that field is read and the rest take defaults, such as 30 seconds
        // of flight stamina.
        Files.writeString(file, "{\"enableFlight\": false}");
        SynchroConfig.load();
        assertFalse(SynchroConfig.get().enableFlight);
        assertEquals(30, SynchroConfig.get().flightStaminaSeconds);

        // Unparseable JSON falls back to all defaults.
        Files.writeString(file, "not json {");
        SynchroConfig.load();
        assertTrue(SynchroConfig.get().enableFlight);
        assertEquals(0.5f, SynchroConfig.get().incomingDamageScaleMin);

        SynchroConfig saved = SynchroConfig.get();
        saved.incomingDamageScaleMax = 2.5f;
        saved.morphEyeHeightMode = "player";
        SynchroConfig.save();
        SynchroConfig.load();
        // load builds a new config object, so the values below come back from the file.
        assertNotSame(saved, SynchroConfig.get());
        assertEquals(2.5f, SynchroConfig.get().incomingDamageScaleMax);
        assertEquals("player", SynchroConfig.get().morphEyeHeightMode);
    }
}
