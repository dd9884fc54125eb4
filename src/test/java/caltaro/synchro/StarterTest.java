/*
 * Checks the starter choice on first join. After 40 ticks the server opens the starter screen,
 * writes the starters file again and offers only the starters the species registry has. The player
 * picks one with mouse and keys and becomes it at level 5, with a one-member team. Other tests
 * check that unknown names and second choices change nothing, and that no screen opens for a
 * player who already has a team or when the START_AS_POKEMON game rule is off.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import caltaro.synchro.network.*;
import caltaro.synchro.screen.SynchroStarterScreen;

/** Starter choice on first join. */
class StarterTest extends LauncherTest {

    @Test
    void newPlayerPicksAStarterOnTheScreenAndBecomesIt() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblemon_synchro_machine_starters.json");
        // Deleted so the starters file and its default list are written again on join.
        Files.deleteIfExists(file);
        run("tick 39");
        assertNull(Launcher.client.screen);
        // The screen opens on tick 40, not before.
        run("tick 1");
        assertInstanceOf(SynchroStarterScreen.class, Launcher.client.screen);
        // The rewritten file lists 27 starters, yet only the three the registry knows are sent.
        assertEquals(27, JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("starters").size());
        // Only the three starters the species registry knows are offered.
        assertTrue(ServerPlayNetworking.sentTo(player.getUUID())
                .contains(new SynchroOpenStarterPayload(List.of("bulbasaur", "charmander", "squirtle"))));

        // Layout at 320x240: list x -8, y 70; search box y 46..64; preview x 168, y 40;
        // gender buttons y 192..206, female x 253..328. "u" keeps bulbasaur and squirtle.
        // A resize (init again) keeps the choice, its gender buttons and Enter.
        run("click 40 55", "type u", "press 264", "press 264", "press 264", "press 265");
        Launcher.client.screen.init(Launcher.client, 320, 240);
        // In GLFW key codes, 264 and 265 above are down and up, and 257 here is Enter; the tick
        // afterwards lets the choice reach the server.
        run("click 290 199", "press 257", "tick 1");

        CompoundTag morph = SynchroAttachments.getMorphData(player);
        Pokemon p = Pokemon.Companion.loadFromNBT(player.registryAccess(), morph);
        assertEquals("bulbasaur", p.getSpecies().getName());
        // The starter begins at level 5, with the gender picked on the screen.
        assertEquals(5, p.getLevel());
        assertEquals(Gender.FEMALE, p.getGender());
        assertEquals(List.of("tackle", "growl", "vinewhip", "grassyterrain"),
                p.getMoveSet().getMoves().stream().map(m -> m.getName()).toList());
        CompoundTag team = SynchroAttachments.getSavedTeam(player);
        // Team slot 0 holds the same data as the morph and is the active slot.
        assertEquals(morph, SynchroAttachments.getSlot(team, 0));
        assertEquals(0, team.getInt("active"));
        assertEquals(1, SynchroAttachments.teamCount(team));
        assertTrue(SynchroAttachments.hasChosenStarter(player));
        assertEquals(morph, SynchroAttachments.getMorphData(Launcher.client.player));
        // The last packet to the player is the team payload carrying this team.
        assertEquals(team, ((SynchroTeamPayload) ServerPlayNetworking.sentTo(player.getUUID()).getLast()).team());
    }

    @Test
    void namesOffTheListAndASecondChoiceChangeNothing() throws Exception {
        // Names outside the three offered: each is refused, leaving no morph, no team and no
        // starter flag.
        for (String name : List.of("pikachu", "chikorita")) {
            SynchroNetwork.sendToServer(new SynchroChooseStarterPayload(name, "MALE"));
            run("tick 1");
            assertTrue(SynchroAttachments.getMorphData(player).isEmpty());
            assertNull(SynchroAttachments.getSavedTeam(player));
            assertFalse(SynchroAttachments.hasChosenStarter(player));
        }
        SynchroNetwork.sendToServer(new SynchroChooseStarterPayload("charmander", "MALE"));
        run("tick 1");
        CompoundTag morph = SynchroAttachments.getMorphData(player).copy();
        CompoundTag team = SynchroAttachments.getSavedTeam(player).copy();
        assertEquals("cobblemon:charmander", morph.getString("Species"));

        // Once a starter is chosen, a second choice leaves both morph and team unchanged.
        SynchroNetwork.sendToServer(new SynchroChooseStarterPayload("squirtle", "MALE"));
        run("tick 1");
        assertEquals(morph, SynchroAttachments.getMorphData(player));
        assertEquals(team, SynchroAttachments.getSavedTeam(player));
    }

    @Test
    void noScreenForAPlayerWithATeamOrWhenTheRuleIsOff() throws Exception {
        // A team member in slot 2 only, no starter flag, not morphed.
        CompoundTag team = new CompoundTag();
        // active −1 with a member only in slot 2: the team exists even though nothing is active.
        team.putInt("active", -1);
        Pokemon squirtle = new Pokemon();
        squirtle.setSpecies(PokemonSpecies.INSTANCE.getByName("squirtle"));
        SynchroAttachments.setSlot(team, 2, squirtle.saveToNBT(player.registryAccess(), new CompoundTag()));
        SynchroAttachments.setSavedTeam(player, team);
        // 40 ticks, the point at which a new player would see the screen.
        run("tick 40");
        assertNull(Launcher.client.screen);

        var rule = Launcher.server.getGameRules().getRule(CobblemonSynchroMachine.START_AS_POKEMON);
        // With the game rule off, a newly joined player gets no screen either.
        rule.set(false, Launcher.server);
        try {
            Launcher.quit();
            Launcher.join(new ServerPlayer(Launcher.server, Launcher.server.overworld(), new GameProfile(UUID.randomUUID(), "Off")));
            run("tick 40");
            assertNull(Launcher.client.screen);
        } finally {
            // Reset in finally so other tests keep the rule on.
            rule.set(true, Launcher.server);
        }
    }
}
