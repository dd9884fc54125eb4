package caltaro.synchro.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Drawing helpers shared by the Synchro screens: nine-slice panels and buttons.
 */
public final class SynchroGui {
    private SynchroGui() {}

    // ── Panel ──
    /**
     * Draws {@code tex} (texW x texH) stretched over x, y, w, h: the four corners are copied 1:1,
     * the edges and the middle are stretched. The corner shrinks to half the smaller side when
     * the panel or the texture is too small for it.
     */
    public static void panel(GuiGraphics ctx, ResourceLocation tex, int x, int y, int w, int h,
                             int texW, int texH, int corner) {
        // e.g. corner 4 on a 6x20 panel gives c = 3; a 64x20 texture keeps c at 4.
        int c = Math.min(corner, Math.min(Math.min(w, h), Math.min(texW, texH)) / 2);
        // Cut points on screen and in the texture: 0, c, size - c, size; corners map 1:1, the rest
        // stretches.
        int[] xs = {x, x + c, x + w - c, x + w}, us = {0, c, texW - c, texW};
        int[] ys = {y, y + c, y + h - c, y + h}, vs = {0, c, texH - c, texH};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int dw = xs[i + 1] - xs[i], dh = ys[j + 1] - ys[j];
                // Zero-sized pieces (e.g. no middle when w == 2c) are skipped.
                if (dw > 0 && dh > 0)
                    ctx.blit(tex, xs[i], ys[j], dw, dh, us[i], vs[j],
                            us[i + 1] - us[i], vs[j + 1] - vs[j], texW, texH);
            }
        }
    }

    // ── Button ──
    /** Button background; an inactive button ignores the hover. */
    public static void button(GuiGraphics ctx, int x, int y, int w, int h, boolean hovered, boolean active) {
        ResourceLocation tex = !active ? SynchroTextures.BUTTON_DISABLED
                : hovered ? SynchroTextures.BUTTON_HOVERED : SynchroTextures.BUTTON;
        // Button textures are 64x20 with 4-pixel corners.
        panel(ctx, tex, x, y, w, h, 64, 20, 4);
    }
}
