/*
 * Clicks through the 320x240 Synchro Menu to check team slots, capture, select, release and
 * evolution. Fixed click points aim at the middle of each row or button, and short ticks let each
 * click's request and the server reply finish before the saved team, the active index or the morph
 * species is read. Capturing a Pokémon in view turns the menu into a slot picker, and where it is
 * stored becomes the active morph. Evolution is checked for the level rule and, for an item
 * evolution, a Yes/No prompt that uses up one item or says the item is missing. Pokémon are
 * cleared before each test so the look ray meets only the new spawn.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Synchro Menu, team slots and evolution, clicked on the 320x240 menu. */
class MenuTest extends LauncherTest {
    // Panel at (40, 22): slot rows from y 54, 18 high; Select / Release at y 168; evolve row at y 190.
    static final String SELECT = "click 100 177", RELEASE = "click 210 177", EVOLVE = "click 160 199",
            YES = "click 208 199", NO = "click 252 199";

    /**
     * Clicks the middle of row i, 54 + 9 + 18*i; for example slot 1 is y 81. SELECT and EVOLVE
     * likewise hit y 168+9 and 190+9.
     */
    static String slot(int i) { return "click 100 " + (63 + 18 * i); }

    // Pokémon left by earlier tests would stand in the look ray.
    @BeforeEach
    void clearPokemon() {
        player.serverLevel().getEntitiesOfClass(PokemonEntity.class, player.getBoundingBox().inflate(16), e -> true)
                .forEach(e -> e.remove(Entity.RemovalReason.DISCARDED));
    }

    private String slotSpecies(int i) {
        CompoundTag tag = SynchroAttachments.getSlot(SynchroAttachments.getSavedTeam(player), i);
        // An empty slot returns null, shown here as "empty".
        return tag == null ? "empty" : tag.getString("Species");
    }

    private String morphSpecies() { return SynchroAttachments.getMorphData(player).getString("Species"); }

    /**
     * Index of the active slot, which becomes -1 once no slot is active.
     */
    private int active() { return SynchroAttachments.getSavedTeam(player).getInt("active"); }

    @Test
    void menuKeyShowsTheTeamCaptureAndSelectSwitchTheMorph() throws Exception {
        morph("bulbasaur", 5);
        assertTrue(run("key open_menu", "show").contains("| 1  Bulbasaur Lv. 5 | ★ Active | 2  Empty | 3  Empty | 4  Empty | 5  Empty | 6  Empty |"));
        // The view is turned slightly down onto the owned charmander, and using it starts capture.
        run("spawn charmander 10 owned", "look 0 5", "use");
        assertTrue(run("show").contains("Capture Charmander Lv. 10: click a slot"));
        // In capture mode, clicking slot 1 stores the charmander and makes it the active morph,
        // leaving bulbasaur in slot 0.
        run(slot(1), "tick 2");
        assertEquals("cobblemon:charmander", morphSpecies());
        assertEquals(1, active());
        assertEquals("cobblemon:bulbasaur", slotSpecies(0));
        assertTrue(run("show").contains("| 1  Bulbasaur Lv. 5 | 2  Charmander Lv. 10 | ★ Active |"));

        // Outside capture mode, a slot click only selects the row, and Select switches the morph.
        run(slot(0), SELECT, "tick 2");
        assertEquals("cobblemon:bulbasaur", morphSpecies());
        assertEquals(0, active());
        assertEquals("cobblemon:charmander", slotSpecies(1));
    }

    @Test
    void ownershipGatesCaptureAndOnlyReleasingTheActiveSlotDemorphs() throws Exception {
        morph("bulbasaur", 7);
        // Without ownership, the use only prints a message and opens no screen.
        assertTrue(run("spawn pikachu 12 wild", "look 0 5", "use").contains("message [bar] Not your Pokémon."));
        assertNull(Launcher.client.screen);

        // The capture menu shows the team as saved, with no open-menu request before it.
        SynchroConfig.get().requireOwnership = false;
        assertTrue(run("use", "show").contains("Capture Pikachu Lv. 12: click a slot | 1  Bulbasaur Lv. 7 | ★ Active | 2  Empty"));
        run(slot(1), "tick 2");
        assertEquals("cobblemon:pikachu", slotSpecies(1));
        assertEquals(1, active());

        // Releasing the non-active slot 0 empties it but keeps the pikachu morph.
        run(slot(0), RELEASE, "tick 2");
        assertEquals("empty", slotSpecies(0));
        assertEquals("cobblemon:pikachu", morphSpecies());

        run(slot(1), RELEASE, "tick 2");
        assertEquals("empty", slotSpecies(1));
        // Releasing the active slot clears the morph and leaves no active slot.
        assertTrue(SynchroAttachments.getMorphData(player).isEmpty());
        assertEquals(-1, active());
        assertTrue(run("show").contains("morph none"));
    }

    @Test
    void levelSixteenCharmanderEvolvesFromTheMenu() throws Exception {
        morph("charmander", 16);
        assertTrue(run("key open_menu", EVOLVE, "tick 2").contains("message Your charmander evolved into charmeleon!"));
        assertEquals("cobblemon:charmeleon", morphSpecies());
        assertEquals("cobblemon:charmeleon", slotSpecies(0));
        String menu = run("show");
        assertTrue(menu.contains("| 1  Charmeleon Lv. 16 | ★ Active |"));
        // Charmeleon at 16 gets no Evolve button.
        assertFalse(menu.contains("Evolve"));
    }

    @Test
    void evolutionNeedsTheLevelAndForAnItemAYesAndTheItem() throws Exception {
        morph("charmander", 15);
        // At 15, charmander is one level short, so no Evolve button shows.
        assertFalse(run("key open_menu", "show").contains("Evolve"));

        morph("pikachu", 12);
        ItemStack stones = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("cobblemon:thunder_stone")), 2);
        // The count of this same stack is read back after the prompts.
        player.getInventory().setItem(7, stones);
        // Press 256 closes the menu left open from the check above before it is opened again.
        run("press 256", "key open_menu", EVOLVE, "tick 2");
        assertTrue(run("show").contains("Use thunder stone to evolve? | Select | Release | Yes | No"));
        run(NO, "tick 2");
        assertEquals("cobblemon:pikachu", morphSpecies());
        // No keeps both stones and the pikachu and returns to the plain Evolve button.
        assertEquals(2, stones.getCount());
        assertTrue(run("show").contains("Evolve → Raichu"));

        run(EVOLVE, "tick 2", YES, "tick 2");
        assertEquals("cobblemon:raichu", morphSpecies());
        assertEquals("cobblemon:raichu", slotSpecies(0));
        // Yes evolves the morph and the slot and uses one of the two stones.
        assertEquals(1, stones.getCount());

        morph("pikachu", 12);
        player.getInventory().setItem(7, ItemStack.EMPTY);
        // With hotbar slot 7 emptied, Yes only reports the missing item.
        String out = run("press 256", "key open_menu", EVOLVE, "tick 2", YES, "tick 2");
        assertTrue(out.contains("message [bar] You need cobblemon:thunder_stone to evolve."));
        assertEquals("cobblemon:pikachu", morphSpecies());
    }
}
