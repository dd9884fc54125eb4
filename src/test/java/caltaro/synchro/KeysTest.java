/*
 * Presses the mod's keys on the launched client and checks the server and client morph data that
 * results. The transform tests save a snapshot of the morph and team, then check that a transform
 * copies the Pokémon in view, keeps the original under a pre-transform key, survives a move and a
 * minute of ticks, and that detransform brings the snapshot back exactly. The other tests cover
 * the toggle key, the cosmetic key with the item in the main hand, the emote wheel's sectors and
 * its ways of closing, and the HUD text with move points, cooldown and evolution. Most checks
 * compare the server tag with the client player's tag, so each change has to be broadcast.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import caltaro.synchro.screen.SynchroEmoteWheelScreen;

/** Transform/detransform keys, toggle morph, set cosmetic, emote wheel, move HUD. */
class KeysTest extends LauncherTest {
    /**
     * Expected console output, including the action-bar message and the particle events each
     * direction emits.
     */
    static final String TRANSFORMED = "message [bar] Transformed into charmander!\nevents: particle minecraft:portal x30, particle minecraft:witch x15\n",
            BACK = "message [bar] Transformed back!\nevents: particle minecraft:reverse_portal x30, particle minecraft:poof x15\n";

    private CompoundTag data() { return SynchroAttachments.getMorphData(player); }

    /**
     * Morph data as the client player sees it after syncing.
     */
    private CompoundTag clientData() { return SynchroAttachments.getMorphData(Launcher.client.player); }

    private void hand(String item) {
        var inv = player.getInventory();
        // A stack of three goes into the selected hotbar slot, and null empties that slot.
        inv.setItem(inv.selected, item == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), 3));
    }

    @Test
    void transformCopiesThePokemonInViewAndDetransformRestores() throws Exception {
        // Unmorphed, with the view pointed straight up, both keys print nothing.
        assertEquals("", run("look 0 -90", "key transform", "key detransform"));
        morph("ditto", 20);
        CompoundTag ditto = data().copy();
        CompoundTag team = SynchroAttachments.getSavedTeam(player).copy();
        // Not transformed: detransform does nothing; nothing in view: transform only says so.
        assertEquals("message [bar] No target to Transform into!\n", run("key detransform", "key transform"));
        assertEquals(ditto, data());

        run("look 123 0", "spawn charmander 10 wild");
        assertEquals(TRANSFORMED, run("key transform"));
        assertEquals("cobblemon:charmander", data().getString("Species"));
        assertEquals(10, data().getInt("Level"));
        // The morph from before the transform is kept whole, so detransform can restore it.
        assertEquals(ditto, data().getCompound("synchro_pre_transform_morph"));
        assertEquals(data(), clientData());

        // A cosmetic on the copy keeps the transform and leaves the own Pokémon in the slot alone.
        hand("cobblemon:leftovers");
        run("key set_cosmetic");
        assertTrue(run("show").contains("morph charmander lv 10  transformed into charmander  cosmetic cobblemon:leftovers\n"));
        assertEquals(ditto, data().getCompound("synchro_pre_transform_morph"));
        // The saved team is unchanged, so the cosmetic stays on the transformed copy only.
        assertEquals(team, SynchroAttachments.getSavedTeam(player));

        assertEquals(BACK, run("key detransform"));
        assertEquals(ditto, data());
        assertEquals(ditto, clientData());
        // The transform key on a transformed morph goes back too.
        run("key transform");
        assertEquals(BACK, run("key transform"));
        assertEquals(ditto, data());
    }

    @Test
    void transformAndEmoteOutlastAMoveAndTheMinuteFriendship() throws Exception {
        morph("ditto", 20);
        CompoundTag team = SynchroAttachments.getSavedTeam(player).copy();
        // Clicking the wheel's top sector picks the SLEEP emote, and the tick delivers it.
        run("look 123 0", "spawn charmander 10 wild", "key transform", "key emote_wheel", "click 160 20", "tick 1");
        // 1200 ticks are one minute at 20 ticks per second.
        run("key move_1", "tick 1200");
        assertEquals("cobblemon:charmander", data().getString("Species"));
        assertEquals("SLEEP", data().getString("synchro_emote"));
        assertEquals(team, SynchroAttachments.getSavedTeam(player));
        assertEquals(BACK, run("key detransform"));
        // The restored morph equals slot 0, so neither the move nor the minute left anything on
        // it.
        assertEquals(team.getCompound("slot0"), data());
    }

    @Test
    void toggleMorphClearsTheMorphKeepsTheTeamAndBringsTheActiveSlotBack() throws Exception {
        assertEquals("message [bar] No active Pokémon.\n", run("key toggle_morph"));
        morph("charmander", 12);
        CompoundTag team = SynchroAttachments.getSavedTeam(player).copy();
        run("key toggle_morph");
        // The morph is empty on both server and client, while the saved team is kept.
        assertTrue(data().isEmpty());
        assertTrue(clientData().isEmpty());
        assertEquals(team, SynchroAttachments.getSavedTeam(player));
        // Move keys pressed while not morphed are taken and dropped, not used once morphed again.
        assertEquals("events: particle minecraft:cloud x30, particle minecraft:end_rod x15\n", run("key move_1", "key move_1", "key toggle_morph", "tick 1"));
        assertEquals(team.getCompound("slot0"), data());
        assertEquals(data(), clientData());
    }

    @Test
    void setCosmeticPutsTheMainHandItemOnTheMorphAndActiveSlot() throws Exception {
        // Unmorphed, the key prints nothing.
        assertEquals("", run("key set_cosmetic"));
        morph("squirtle", 10);
        hand("cobblemon:leftovers");
        assertEquals("message [bar] Cosmetic set.\n", run("key set_cosmetic"));
        assertEquals("cobblemon:leftovers", data().getString("CosmeticItem"));
        // The cosmetic is written to both the morph and the active slot, so the two tags match.
        assertEquals(data(), SynchroAttachments.getSlot(SynchroAttachments.getSavedTeam(player), 0));

        // An empty hand clears it; the emote stays on the morph and is not saved into the slot.
        run("key emote_wheel", "click 160 20", "tick 1");
        hand(null);
        assertEquals("message [bar] Cosmetic cleared.\n", run("key set_cosmetic"));
        assertFalse(data().contains("CosmeticItem"));
        assertEquals("SLEEP", data().getString("synchro_emote"));
        CompoundTag slot = data().copy();
        slot.remove("synchro_emote");
        // The slot equals the morph minus its emote, so everything else was saved.
        assertEquals(slot, SynchroAttachments.getSlot(SynchroAttachments.getSavedTeam(player), 0));
        assertEquals(data(), clientData());
    }

    @Test
    void emoteWheelSendsTheHoveredEmoteOnReleaseAndNothingOnEscape() throws Exception {
        run("key emote_wheel");
        // Unmorphed, the wheel key opens no screen.
        assertNull(Launcher.client.screen);
        morph("pikachu", 10);
        run("key emote_wheel");
        assertInstanceOf(SynchroEmoteWheelScreen.class, Launcher.client.screen);
        run("click 160 20", "tick 1"); // top sector
        assertNull(Launcher.client.screen);
        assertTrue(run("show").contains("morph pikachu lv 10  emote SLEEP\n"));
        run("key emote_wheel", "scroll 160 220 0", "release 66", "tick 1"); // bottom sector, wheel key let go
        assertEquals("HOVER", data().getString("synchro_emote"));
        assertEquals(data(), clientData());

        run("key emote_wheel", "scroll 73 70 0", "press 256", "tick 1"); // ESC over "Stop Emote"
        assertNull(Launcher.client.screen);
        // A click in the dead zone closes the wheel and leaves the emote unchanged, as the HOVER
        // check below shows.
        run("key emote_wheel", "click 165 125", "tick 1"); // inside the dead zone
        assertNull(Launcher.client.screen);
        assertEquals("HOVER", data().getString("synchro_emote"));
        run("key emote_wheel", "click 73 70", "tick 1"); // "Stop Emote" clears it
        assertFalse(data().contains("synchro_emote"));
    }

    @Test
    void hudShowsMovesCooldownAndEvolutionAndHidesOnItsKey() throws Exception {
        // Unmorphed, there is no HUD line.
        assertFalse(run("show").contains("hud:"));
        morph("bulbasaur", 16);
        run("tick 20"); // the passive tick sends the evolution state
        String head = "hud: Bulbasaur Lv. 16 | [Z] Growl  ";
        String rest = "/40 | [X] Vine Whip  25/25 | [V] Grassy Terrain  10/10 | [R] Toxic  10/10 | ";
        // Growl shows 40 of 40 and the cooldown is Ready before any move.
        assertTrue(run("show").contains(head + "40" + rest + "Ready | Evolution available\n"));

        // Speed 2*45*16/100 + 5 = 19: cooldown 20 * sqrt(75 / 19) = 39.7 -> 40 ticks. The refused
        // second press (12 ticks after the first) does not restart it; show comes one tick later.
        run("key move_1", "tick 10", "key move_2");
        // 27 ticks remain, shown in seconds with one decimal.
        String cooldown = "Cooldown " + String.format("%.1f", (40 - 13) / 20.0) + "s";
        // Growl dropped to 39, so only the first press spent a point.
        assertTrue(run("show").contains(head + "39" + rest + cooldown + " | Evolution available\n"));

        // The HUD key hides the line, and a second press shows it again.
        run("key move_hud");
        assertFalse(run("show").contains("hud:"));
        run("key move_hud");
        assertTrue(run("show").contains(head));

        // Joining again: the new world's clock starts lower, the old cooldown is not shown.
        freshPlayer();
        morph("bulbasaur", 16);
        run("tick 20");
        assertTrue(run("show").contains(head + "40" + rest + "Ready"));
    }
}
