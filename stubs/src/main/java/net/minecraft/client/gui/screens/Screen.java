// Stand-in for Minecraft client (not the real library): widgets and input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        focused = null;
        init();
    }

    protected void init() {}

    public <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        renderables.remove(widget);
        if (focused == widget) focused = null;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        renderBackground(g, mouseX, mouseY, delta);
        for (AbstractWidget w : renderables) w.render(g, mouseX, mouseY, delta);
    }

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float delta) {}

    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(renderables)) {
            if (!w.mouseClicked(mx, my, button)) continue;
            if (focused != null) focused.setFocused(false);
            (focused = w).setFocused(true);
            return true;
        }
        return false;
    }

    public boolean mouseReleased(double mx, double my, int button) { return false; }
    public boolean mouseScrolled(double mx, double my, double h, double v) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Minecraft also moves focus between widgets with Tab and the arrow keys when the focused
        // widget does not take the key, but this stub has no focus navigation, so only a click
        // focuses a widget.
        if (keyCode != 256 || !shouldCloseOnEsc()) return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
        onClose();
        return true;
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.setScreen(null); }
    public void removed() {}
    public boolean isPauseScreen() { return true; }
}
