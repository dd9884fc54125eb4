/*
 * Draws a six-option radial picker around the screen centre and sends the chosen emote's pose type
 * to the server. Each render call recomputes hoveredIndex from the mouse angle and distance, then
 * draws the segments, labels and centre hub from that index. applyAndClose reads the stored index
 * when the left mouse button is clicked or the emote-wheel key is released, so the choice is
 * whatever the last frame saw. ESC is handled in keyPressed, which closes the screen without
 * sending anything; shouldCloseOnEsc returns false.
 */
package caltaro.synchro.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import caltaro.synchro.SynchroNetwork;
import caltaro.synchro.client.gui.SynchroGui;
import caltaro.synchro.client.gui.SynchroTextures;
import caltaro.synchro.keybind.SynchroKeybinds;
import caltaro.synchro.network.SynchroEmotePayload;

/**
 * Circular emote wheel drawn with {@link SynchroGui}: rotated segments around a
 * centre hub, with mouse-angle hover, accent text and a hint line.
 *
 * <p>On release or click, the hovered emote's pose type is sent to the server;
 * ESC closes without sending anything.
 */
public class SynchroEmoteWheelScreen extends Screen {

    // ── Emote table (direction i → 60° sector) ────────────────────────────────
    private record EmoteOption(String label, String poseType, int accentColor) {}

    /**
     * List position sets the sector: entry i is centred at -90 + i·60 degrees, so Sleep is at the
     * top and the others follow clockwise. Stop Emote sends an empty pose type.
     */
    private static final List<EmoteOption> EMOTES = List.of(
        new EmoteOption("Sleep", "SLEEP", 0xFF6699FF),
        new EmoteOption("Battle Ready", "battle-standing", 0xFF66FF99),
        new EmoteOption("Float", "FLOAT", 0xFFFF5555),
        new EmoteOption("Hover", "HOVER", 0xFFFFCC44),
        new EmoteOption("Swim", "SWIM", 0xFF44CCFF),
        new EmoteOption("Stop Emote", "", 0xFFAAAAAA)
    );

    /**
     * Distance in pixels from the screen centre to each segment's centre.
     */
    private static final double WHEEL_RADIUS = 96.0;
    /**
     * Within this radius of the centre no emote is hovered, so releasing there sends nothing.
     */
    private static final double DEAD_ZONE = 28.0;
    private static final int BTN_W = 64, BTN_H = 64;
    /**
     * -1 means nothing is hovered; render resets it every frame before testing the dead zone.
     */
    private int hoveredIndex = -1;

    public SynchroEmoteWheelScreen() { super(Component.empty()); }

    @Override public boolean isPauseScreen() { return false; }
    /**
     * Returning false keeps the default ESC close from running, so ESC reaches keyPressed, which
     * closes without sending anything.
     */
    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float delta) { /* no vanilla backdrop */ }

    @Override
    public void render(GuiGraphics ctx, int mx, int my, float delta) {
        int cx = width / 2, cy = height / 2;
        ctx.fill(0, 0, width, height, 0x66000000); // dim backdrop

        // ── Hover: mouse angle from screen centre ─────────────────────────────
        double dx = mx - cx, dy = my - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        hoveredIndex = -1;
        if (dist > DEAD_ZONE) {
            // Screen y grows downward, so atan2 measures clockwise from east, and straight below
            // the centre gives 90.
            double angleDeg = Math.toDegrees(Math.atan2(dy, dx)); // 0 = East, 90 = South
            if (angleDeg < 0) angleDeg += 360;
            // Shifts the angle so 0 is straight up. Straight down: 90 becomes 180, 180 / 60 = 3,
            // which is Hover, at the bottom.
            double normalised = ((angleDeg - 270.0) + 360) % 360; // 0 top → clockwise
            // Rounding gives each option a sector 30 degrees either side of its segment; 350
            // rounds to 6, which the modulo wraps back to 0 (Sleep).
            hoveredIndex = (int) Math.round(normalised / 60.0) % EMOTES.size();
        }

        // ── Draw each sector segment + label ──────────────────────────────────
        for (int i = 0; i < EMOTES.size(); i++) {
            // Uses the same -90 + i·60 angles as the hover test, so each highlighted segment is
            // the one under the mouse.
            double rad = Math.toRadians(-90.0 + i * 60.0);
            int centerX = (int) (cx + Math.cos(rad) * WHEEL_RADIUS);
            int centerY = (int) (cy + Math.sin(rad) * WHEEL_RADIUS);
            boolean sel = i == hoveredIndex;
            int textCol = sel ? EMOTES.get(i).accentColor() : 0xFFAAAAAA;
            ResourceLocation segTex = sel ? SynchroTextures.WHEEL_SEGMENT_SELECTED : SynchroTextures.WHEEL_SEGMENT;

            PoseStack ms = ctx.pose();
            ms.pushPose();
            ms.translate(centerX, centerY, 0);
            // The rotation applies only to the segment texture; the label is drawn after popPose,
            // so it stays upright.
            ms.mulPose(Axis.ZP.rotationDegrees(i * 60));
            SynchroGui.panel(ctx, segTex, -BTN_W / 2, -BTN_H / 2, BTN_W, BTN_H, 64, 64, 12);
            ms.popPose();

            ctx.drawCenteredString(font, Component.literal(EMOTES.get(i).label()), centerX, centerY - 4, textCol);
        }

        // ── Centre hub ────────────────────────────────────────────────────────
        int cHub = 64;
        SynchroGui.panel(ctx, SynchroTextures.WHEEL_CENTER, cx - cHub / 2, cy - cHub / 2, cHub, cHub, cHub, cHub, 12);
        ctx.drawCenteredString(font, Component.literal("Emotes"), cx, cy - 4, 0xFFCCCCCC);

        ctx.drawCenteredString(font, Component.literal("Release to apply  •  ESC to cancel"),
            cx, height - 14, 0xFF888888);

        super.render(ctx, mx, my, delta);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any left click applies, wherever it lands; a click in the dead zone just closes the
        // screen.
        if (button == 0) { applyAndClose(); return true; } // left mouse button
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Releasing the key that opened the wheel applies the hovered emote.
        if (SynchroKeybinds.EMOTE_WHEEL_KEY.matches(keyCode, scanCode)) { applyAndClose(); return true; }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key code. All other keys return false without reaching the
        // default key handling.
        if (keyCode == 256) { // ESC: cancel — apply nothing
            if (minecraft != null) minecraft.setScreen(null);
            return true;
        }
        return false;
    }

    private void applyAndClose() {
        // Range check so that the -1 index from the dead zone sends nothing.
        if (hoveredIndex >= 0 && hoveredIndex < EMOTES.size()) {
            // Send the hovered emote's pose type to the server.
            SynchroNetwork.sendToServer(new SynchroEmotePayload(EMOTES.get(hoveredIndex).poseType()));
        }
        // The screen closes whether or not a payload was sent.
        if (minecraft != null) minecraft.setScreen(null);
    }
}
