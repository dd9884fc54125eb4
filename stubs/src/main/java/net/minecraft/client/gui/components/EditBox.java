// Stand-in for Minecraft client (not the real library): a text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder = s -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        responder.accept(value);
    }

    /**
     * Here typed text is always appended and backspace always cuts the last character, while
     * Minecraft edits at a movable cursor and also handles selection, Delete and the arrow keys.
     */
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || c < ' ') return false;
        setValue(value + c);
        return true;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != 259 || value.isEmpty()) return false; // backspace
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
        String s = value.isEmpty() && hint != null && !isFocused() ? hint.getString() : value;
        g.drawString(font, s, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }
}
