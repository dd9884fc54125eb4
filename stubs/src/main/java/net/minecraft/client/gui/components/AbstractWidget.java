// Stand-in for Minecraft client (not the real library): a clickable, focusable widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y;
    protected int width, height;
    private Component message;
    protected boolean isHovered;
    private boolean focused;
    public boolean active = true, visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(g, mouseX, mouseY, delta);
    }

    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta);

    public boolean mouseClicked(double mx, double my, int button) {
        if (!active || !visible || button != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        // Minecraft plays the click sound here before onClick, while this stub plays nothing; its
        // widgets also keep the position they were built with.
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean charTyped(char c, int modifiers) { return false; }
    public boolean isHovered() { return isHovered; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public int getX() { return x; }
    public int getY() { return y; }
}
