// Stand-in for Minecraft client (not the real library): a button.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected static final CreateNarration DEFAULT_NARRATION = new CreateNarration() {};
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void onClick(double mx, double my) { onPress.onPress(this); }

    /**
     * Only the label is drawn here, with no button background, and Enter or Space never presses
     * the button, unlike Minecraft.
     */
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, 0xFFFFFF);
    }

    public interface OnPress { void onPress(Button button); }

    public interface CreateNarration {}
}
