// Stand-in for Minecraft (not the real game): chat text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private String text;

    MutableComponent(String text) { this.text = text; }

    /**
     * Formats are ignored; Minecraft applies them to the style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }
    public String getString() { return text; }
    public String toString() { return text; }
}
