package caltaro.synchro.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A vanilla {@link Button} (same click and narration behaviour) drawn with {@link SynchroGui}.
 */
public class SynchroButton extends Button {

    public SynchroButton(int x, int y, int w, int h, Component message, OnPress onPress) {
        super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
    }

    @Override
    protected void renderWidget(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        // An inactive button gets the disabled texture whether hovered or not.
        SynchroGui.button(ctx, getX(), getY(), width, height, isHovered(), active);
        // Inactive labels are greyed; a styled message keeps its own colour.
        ctx.drawCenteredString(Minecraft.getInstance().font, getMessage(),
                getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }
}
