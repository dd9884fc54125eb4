/*
 * Drives the launched client to check what the mod sets up at client start and how its config
 * screen behaves. The first test compares the registered keys, in order, with the key names in the
 * language file and the one built-in pack, then checks that morph data reaches the client player
 * and that the open-menu key shows the menu. The second test reaches the config screen from the
 * pause screen, clicks through its rows, and checks that Done returns to the same screen. It then
 * checks the values saved to the config file, that a reload command builds a new config holding
 * them, and that the create-world screen opens the config screen too.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import caltaro.synchro.keybind.SynchroKeybinds;
import caltaro.synchro.screen.SynchroConfigScreen;
import caltaro.synchro.screen.SynchroMenuScreen;

/** Client start and the config screen from the pause and create-world screens. */
class ClientStartTest extends LauncherTest {

    @Test
    void clientStartRegistersKeysPackAndReceivers() throws Exception {
        // The expected order is the seven single keys followed by the move keys, and assertEquals
        // on lists compares order too.
        List<KeyMapping> keys = new ArrayList<>(List.of(SynchroKeybinds.MOVE_HUD_KEY, SynchroKeybinds.OPEN_MENU_KEY,
                SynchroKeybinds.DETRANSFORM_KEY, SynchroKeybinds.TOGGLE_MORPH_KEY, SynchroKeybinds.EMOTE_WHEEL_KEY,
                SynchroKeybinds.TRANSFORM_KEY, SynchroKeybinds.SET_COSMETIC_KEY));
        keys.addAll(List.of(SynchroKeybinds.MOVE_KEYS));
        // Only keys whose names carry the mod's prefix are kept, so the comparison fails if any
        // key is missing, added, or registered in a different order.
        assertEquals(keys, KeyMapping.ALL.stream().filter(k -> k.getName().startsWith("key.cobblemon_synchro_machine.")).toList());
        // the Controls screen names them from the language file
        try (var lang = new java.io.InputStreamReader(getClass().getResourceAsStream("/assets/cobblemon_synchro_machine/lang/en_us.json"))) {
            JsonObject names = JsonParser.parseReader(lang).getAsJsonObject();
            assertTrue(names.has("key.categories.cobblemon_synchro_machine"));
            // Passes the key name as the failure message, so a missing translation names the key.
            for (KeyMapping k : keys) assertTrue(names.has(k.getName()), k.getName());
        }
        // The built-in pack list must hold exactly this one location.
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_locators")),
                ResourceManagerHelper.PACKS);

        morph("charmander", 5);
        // One tick lets the broadcast morph data reach the client before the two players' data are
        // compared.
        run("tick 1");
        assertEquals(SynchroAttachments.getMorphData(player), SynchroAttachments.getMorphData(Launcher.client.player));
        assertTrue(run("show").contains("hud: "));
        run("key open_menu");
        assertInstanceOf(SynchroMenuScreen.class, Launcher.client.screen);
    }

    @Test
    void configButtonOpensTheScreenWhoseValuesAreSavedAndReloaded() throws Exception {
        // Config screen on 320x240: panel at (10,15), rows from y 33 every 16px, toggles x 256..297,
        // cycler 208..297, minus 214..229, plus 282..297; Done at (115,204); pause button at (4,216).
        run("pause");
        Screen pause = Launcher.client.screen;
        // (10,220) falls inside the pause button whose corner is at (4,216).
        run("click 10 220");
        assertInstanceOf(SynchroConfigScreen.class, Launcher.client.screen);
        // Row 1 spans y 49..64, because rows start at 33 and each is 16 high, and x 270 is inside
        // the toggle column 256..297.
        run("scroll 160 100 3", "click 270 55"); // already at the top: row 1 "Require ownership"
        String[] down = new String[25];
        Arrays.fill(down, "scroll 160 100 -5"); // one row per event, stops at 32 - 10 = 22
        // 25 events are more than the 22 steps needed, so the list ends at the bottom whatever its
        // starting point.
        run(down);
        // With row 23 first on screen, row 23 spans y 49..64, row 25 spans 81..96 and row 26 spans
        // 97..112, so y 56, 88 and 104 hit them.
        run("click 290 56",                   // row 23 flight stamina + : 30 + 5
                "click 250 88",               // row 25 eye-height mode: species -> player
                "click 220 104",              // row 26 eye-height override - : clamped at 0
                "click 290 104");             // + : 0.1
        // Done must write the file, which is read back below, and must reopen the exact pause
        // screen instance kept above.
        run("click 160 210");
        assertSame(pause, Launcher.client.screen);

        JsonObject file = JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir()
                .resolve("cobblemon_synchro_machine.json"))).getAsJsonObject();
        assertFalse(file.get("requireOwnership").getAsBoolean());
        assertEquals(35, file.get("flightStaminaSeconds").getAsInt());
        assertEquals("player", file.get("morphEyeHeightMode").getAsString());
        assertEquals(0.1F, file.get("morphEyeHeightOverride").getAsFloat());
        SynchroConfig before = SynchroConfig.get();
        run("cmd synchro reload");
        SynchroConfig c = SynchroConfig.get();
        // Reload must replace the config object, not change the old one in place.
        assertNotSame(before, c);
        assertEquals(List.of(false, 35, "player", 0.1F),
                List.of(c.requireOwnership, c.flightStaminaSeconds, c.morphEyeHeightMode, c.morphEyeHeightOverride));

        run("createworld");
        Screen create = Launcher.client.screen;
        assertInstanceOf(CreateWorldScreen.class, create);
        // The create-world screen carries its own config button in the top-left corner.
        run("click 10 10");
        assertInstanceOf(SynchroConfigScreen.class, Launcher.client.screen);
        run("click 160 210");
        assertSame(create, Launcher.client.screen);
    }
}
