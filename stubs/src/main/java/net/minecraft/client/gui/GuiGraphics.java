// Stand-in for Minecraft client (not the real library): records text; blit needs the texture.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    public GuiGraphics(Minecraft minecraft) {}
    public PoseStack pose() { return pose; }
    /**
     * None of these methods draw anything, and blit only throws when the texture file is absent,
     * where Minecraft would draw its missing-texture pattern instead.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void fillGradient(int x1, int y1, int x2, int y2, int from, int to) {}
    public void enableScissor(int x1, int y1, int x2, int y2) {}
    public void disableScissor() {}

    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }

    public void blit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
        if (getClass().getResource("/assets/" + tex.getNamespace() + "/" + tex.getPath()) == null)
            throw new IllegalStateException("Missing texture " + tex);
    }
}
