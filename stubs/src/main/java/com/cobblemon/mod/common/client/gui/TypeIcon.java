// Stand-in for Cobblemon (not the real mod): a type badge; draws "[type <name>]" (or "[type a/b]") as text.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.api.types.ElementalType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public record TypeIcon(Number x, Number y, ElementalType type, ElementalType secondaryType, boolean centeredX, boolean small,
                       float secondaryOffset, float doubleCenteredOffset, float opacity) {
    public void render(GuiGraphics context) {
        String text = "[type " + type.getName() + (secondaryType != null ? "/" + secondaryType.getName() : "") + "]";
        context.drawString(Minecraft.getInstance().font, text, x.intValue(), y.intValue(), 0xFFFFFF);
    }
}
