// Stand-in for Minecraft client (not the real library): 6 px per char.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /**
     * Every char is 6 px here; the game's font measures each glyph.
     */
    public int width(String text) { return text.length() * 6; }
    public int width(Component text) { return width(text.getString()); }
}
