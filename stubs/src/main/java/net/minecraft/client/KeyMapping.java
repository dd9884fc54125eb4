// Stand-in for Minecraft client (not the real library): key binding counting clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>(); // the registered mappings
    private final String name;
    private final int key;
    private int clicks;

    /**
     * The category is dropped here, while Minecraft stores it to group bindings in the controls
     * screen.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public static void click(int keyCode) {
        for (KeyMapping k : ALL) if (k.key == keyCode) k.clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) { return keyCode == key; }
    public String getName() { return name; }
    public int getKeyCode() { return key; }
    public Component getTranslatedKeyMessage() { return Component.literal(Character.toString(key)); }
}
