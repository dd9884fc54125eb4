/*
 * Each mapping is created once, when the class loads, through key(), all under one category.
 * register() passes all eleven to Architectury's KeyMappingRegistry. Until it runs, the client
 * does not know about these mappings.
 */
package caltaro.synchro.keybind;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;

/**
 * The Synchro key mappings; {@link SynchroKeybindHandler} polls them each client tick.
 */
public class SynchroKeybinds {

    // ── Names ──
    private static final String CATEGORY = "key.categories.cobblemon_synchro_machine";

    // ── Mappings (GLFW key codes; a letter's code is its upper-case ASCII) ──
    public static final KeyMapping MOVE_HUD_KEY = key("move_hud", 'H');
    public static final KeyMapping OPEN_MENU_KEY = key("open_menu", 'M');
    public static final KeyMapping DETRANSFORM_KEY = key("detransform", 'N');
    public static final KeyMapping TOGGLE_MORPH_KEY = key("toggle_morph", 'K');
    public static final KeyMapping EMOTE_WHEEL_KEY = key("emote_wheel", 'B');
    public static final KeyMapping TRANSFORM_KEY = key("transform", 'J');
    public static final KeyMapping SET_COSMETIC_KEY = key("set_cosmetic", 'C');

    /** Index = move slot sent to the server. */
    public static final KeyMapping[] MOVE_KEYS = {
            key("move_1", 'Z'), key("move_2", 'X'), key("move_3", 'V'), key("move_4", 'R')
    };

    public static void register() {
        // The seven single keys are registered first, then the four move keys from MOVE_KEYS, so
        // every mapping declared above is covered.
        for (KeyMapping k : new KeyMapping[]{MOVE_HUD_KEY, OPEN_MENU_KEY, DETRANSFORM_KEY,
                TOGGLE_MORPH_KEY, EMOTE_WHEEL_KEY, TRANSFORM_KEY, SET_COSMETIC_KEY})
            KeyMappingRegistry.register(k);
        for (KeyMapping k : MOVE_KEYS)
            KeyMappingRegistry.register(k);
    }

    /**
     * Builds the translation key as key.cobblemon_synchro_machine.<name>. The char widens to its
     * int code, so 'H' passes 72, which GLFW uses for the H key.
     */
    private static KeyMapping key(String name, char glfwKey) {
        return new KeyMapping("key.cobblemon_synchro_machine." + name, glfwKey, CATEGORY);
    }
}
