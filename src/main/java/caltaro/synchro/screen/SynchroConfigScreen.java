/*
 * Edits the shared SynchroConfig object through a flat list of row records: section headers,
 * on/off toggles, string cyclers and clamped numeric steppers, where each row holds lambdas that
 * read and write one config field directly. buildRows fills the list once in the constructor. init
 * derives the panel and list geometry from the screen size. render draws only the rows from the
 * scroll offset that fit, and mouseClicked rebuilds the same control rectangles to route a click
 * to that row's setter. Edits change the live config at once, SynchroConfig.save() runs in
 * removed(), and closing returns to the parent screen.
 */
package caltaro.synchro.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import caltaro.synchro.SynchroConfig;
import caltaro.synchro.client.gui.SynchroButton;
import caltaro.synchro.client.gui.SynchroGui;
import caltaro.synchro.client.gui.SynchroTextures;

/**
 * In-game config editor built from {@link SynchroGui}.
 *
 * <p>Controls are right-aligned in a two-column key/control layout; every button
 * (toggle, cycler, ±) is a sized, centered slot. Rows scroll inside a clipped area.
 */
public class SynchroConfigScreen extends Screen {

    // ── Layout ────────────────────────────────────────────────────────────────
    /** Panel size. */
    private static final int PANEL_W = 300, PANEL_H = 210;
    /** Scrollable row height — row content is vertically centred in this band. */
    private static final int ROW_H = 16;
    /**
     * Horizontal inset of the row list inside the panel, applied on both sides, so listW is
     * PANEL_W minus twice this.
     */
    private static final int PAD = 8;

    // ── Row model ─────────────────────────────────────────────────────────────
    private interface Row {}
    /**
     * Headers draw a title and rule and take no clicks; handleRowClick returns false for them.
     */
    private record Header(String title) implements Row {}
    private record Toggle(String label, BooleanSupplier get, Consumer<Boolean> set) implements Row {}
    private record Choice(String label, Supplier<String> get, Consumer<String> set, String[] options) implements Row {}
    /**
     * Num values are clamped to min..max by step(); isInt switches the display to a rounded
     * integer and skips the step rounding, leaving integer conversion to the setter.
     */
    private record Num(String label, DoubleSupplier get, DoubleConsumer set,
                       double min, double max, double step, boolean isInt) implements Row {}

    /**
     * List order is display order, and the row under a screen position is always rows.get(scroll +
     * visible index).
     */
    private final List<Row> rows = new ArrayList<>();

    /**
     * Index of the first drawn row; mouseScrolled keeps it between 0 and rows.size() -
     * visibleRows.
     */
    private int scroll = 0;
    private final Screen parent;

    /**
     * Filled in by init() from the current screen size, so they are zero until the screen is first
     * initialised.
     */
    private int px, py, listX, listY, listW, listH, visibleRows;

    /**
     * With a null parent, onClose passes null to setScreen, which closes the screen and returns to
     * the game.
     */
    public SynchroConfigScreen() { this(null); }

    public SynchroConfigScreen(Screen parent) {
        super(Component.literal("Synchro Machine Config"));
        this.parent = parent;
        // The rows capture the SynchroConfig instance returned at construction time, so every
        // toggle and stepper reads and writes that one instance.
        buildRows();
    }

    @Override public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }

    // ── Row construction ──────────────────────────────────────────────────────

    private void buildRows() {
        SynchroConfig c = SynchroConfig.get();

        rows.add(new Header("General"));
        rows.add(new Toggle("Require ownership",        () -> c.requireOwnership,            v -> c.requireOwnership = v));
        rows.add(new Toggle("Keep morph on respawn",    () -> c.keepSyncedOnRespawn,         v -> c.keepSyncedOnRespawn = v));
        rows.add(new Toggle("Require item for menu",    () -> c.requireItem,                 v -> c.requireItem = v));
        rows.add(new Toggle("Adjusted move speed",      () -> c.useAdjustedMovementSpeed,    v -> c.useAdjustedMovementSpeed = v));

        rows.add(new Header("Transform"));
        rows.add(new Toggle("Transform move",           () -> c.enableTransformMove,         v -> c.enableTransformMove = v));
        rows.add(new Toggle("Transform into mobs",      () -> c.enableMobTransform,          v -> c.enableMobTransform = v));
        rows.add(new Toggle("Copy player skins",        () -> c.enablePlayerSkinTransform,   v -> c.enablePlayerSkinTransform = v));

        rows.add(new Header("Moves"));
        rows.add(new Toggle("Block-breaking moves",     () -> c.enableBlockBreakingMoves,    v -> c.enableBlockBreakingMoves = v));
        rows.add(new Toggle("Explosion moves",          () -> c.enableExplosionMoves,        v -> c.enableExplosionMoves = v));
        // The stepper works in doubles, and the setter narrows back to the float field; for
        // example 9.9 + 0.25 clamps to 10.
        rows.add(new Num("Move damage x",               () -> c.moveDamageMultiplier, v -> c.moveDamageMultiplier = (float) v, 0, 10, 0.25, false));

        rows.add(new Header("Wild Pokémon"));
        rows.add(new Toggle("Turn-based battles",       () -> c.turnBasedBattles,            v -> c.turnBasedBattles = v));
        rows.add(new Toggle("Wild kill XP",             () -> c.enableWildPokemonXp,         v -> c.enableWildPokemonXp = v));
        rows.add(new Toggle("Wild flee reaction",       () -> c.enableWildPokemonReaction,   v -> c.enableWildPokemonReaction = v));
        rows.add(new Toggle("Incoming dmg scaling",     () -> c.enableIncomingDamageScaling, v -> c.enableIncomingDamageScaling = v));
        rows.add(new Num("Incoming dmg min",            () -> c.incomingDamageScaleMin, v -> c.incomingDamageScaleMin = (float) v, 0, 2, 0.05, false));
        rows.add(new Num("Incoming dmg max",            () -> c.incomingDamageScaleMax, v -> c.incomingDamageScaleMax = (float) v, 1, 10, 0.25, false));
        rows.add(new Toggle("Sync XP to party",         () -> c.syncXpToParty,               v -> c.syncXpToParty = v));

        rows.add(new Header("Flight"));
        rows.add(new Toggle("Enable flight",            () -> c.enableFlight,                v -> c.enableFlight = v));
        // Integer fields are rounded in the setter, so stepping 600 + 5 gives 605, which step()
        // clamps to 600 before it arrives here.
        rows.add(new Num("Flight stamina (s)",          () -> c.flightStaminaSeconds, v -> c.flightStaminaSeconds = (int) Math.round(v), 0, 600, 5, true));

        rows.add(new Header("Camera"));
        // cycleChoice matches the stored string case-insensitively, so "Player" advances to
        // "species"; an unrecognised value is treated as index 0 and becomes "player".
        rows.add(new Choice("Eye-height mode",          () -> c.morphEyeHeightMode,          v -> c.morphEyeHeightMode = v, new String[]{"species", "player"}));
        rows.add(new Num("Eye-height override",         () -> c.morphEyeHeightOverride, v -> c.morphEyeHeightOverride = (float) v, 0, 4, 0.1, false));

        rows.add(new Header("Audio"));
        rows.add(new Toggle("Ambient cries",            () -> c.enableAmbientCries,          v -> c.enableAmbientCries = v));

        rows.add(new Header("Mega Showdown"));
        rows.add(new Num("Mega duration (s)",           () -> c.megaDurationSeconds, v -> c.megaDurationSeconds = (int) Math.round(v), 0, 600, 5, true));
        rows.add(new Num("Mega cooldown (s)",           () -> c.megaCooldownSeconds, v -> c.megaCooldownSeconds = (int) Math.round(v), 0, 600, 5, true));
    }

    // ── Init ──────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Centres the panel; the list geometry below is relative to this origin.
        px = width / 2 - PANEL_W / 2;
        py = height / 2 - PANEL_H / 2;

        listX = px + PAD;
        listY = py + 18;
        listW = PANEL_W - PAD * 2;
        // With PANEL_H 210 this gives 166 px, and 166 / 16 is 10 whole rows, with 6 px left unused
        // below the last row.
        listH = PANEL_H - 44; // leaves a footer band for Done + hint
        visibleRows = listH / ROW_H;

        // Footer: Done button (the only widget; rows are drawn manually).
        addRenderableWidget(new SynchroButton(px + PANEL_W / 2 - 45, py + PANEL_H - 26 + 5, 90, 18,
                Component.literal("Done").withStyle(ChatFormatting.GREEN), b -> onClose()));
    }

    /**
     * Called whenever this screen is replaced or closed, by Done, by ESC or by another screen
     * opening, so every path reaches the save.
     */
    @Override
    public void removed() {
        // Persist once, when the screen closes.
        SynchroConfig.save();
    }

    /**
     * Left empty so the default background is not drawn; render paints its own gradient backdrop.
     */
    @Override public void renderBackground(GuiGraphics ctx, int mx, int my, float delta) { /* we draw our own panel/backdrop */ }

    @Override
    public void render(GuiGraphics ctx, int mx, int my, float delta) {
        // Backdrop + panel
        ctx.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
        SynchroGui.panel(ctx, SynchroTextures.PANEL, px, py, PANEL_W, PANEL_H, 64, 64, 18);
        // The inset frame is drawn 2 px outside the list area on every side, so clipped rows never
        // cover its border.
        SynchroGui.panel(ctx, SynchroTextures.PANEL_INSET, listX - 2, listY - 2, listW + 4, listH + 4, 64, 64, 18);

        // Title
        ctx.drawCenteredString(font,
                Component.literal("Synchro Machine Config").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                px + PANEL_W / 2, py + 5, 0xFFFFFF);

        // Scrollable rows, clipped to the list band
        ctx.enableScissor(listX, listY, listX + listW, listY + listH);
        // Only visibleRows rows starting at scroll are drawn, and each is placed at a fixed
        // multiple of ROW_H below listY.
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= rows.size()) break;
            renderRow(ctx, rows.get(idx), listX, listY + i * ROW_H, listW, mx, my);
        }
        // The scissor must be released before the footer is drawn, or the hint text and Done
        // button would be clipped to the list area.
        ctx.disableScissor();

        // Scroll affordance / position hint
        if (rows.size() > visibleRows) {
            // With the 32 rows built here and 10 visible, scrolling to the end shows "23–32 / 32";
            // Math.min keeps the upper number at the row count.
            String s = (scroll + 1) + "–" + Math.min(scroll + visibleRows, rows.size()) + " / " + rows.size();
            ctx.drawString(font, Component.literal(s).withStyle(ChatFormatting.DARK_GRAY),
                    listX + listW - font.width(s), py + PANEL_H - 26 + 9, 0xAAAAAA);
        }
        // This hint is drawn even when every row fits.
        ctx.drawString(font, Component.literal("Scroll to see more").withStyle(ChatFormatting.DARK_GRAY),
                listX, py + PANEL_H - 26 + 9, 0x888888);

        // Drawing the widgets last puts the Done button over the backdrop and panel.
        super.render(ctx, mx, my, delta); // footer Done button
    }

    /**
     * The control rectangles here must stay identical to those in handleRowClick, or clicks would
     * land on different positions than the drawn buttons.
     */
    private void renderRow(GuiGraphics ctx, Row row, int x, int y, int w, int mx, int my) {
        if (row instanceof Header h) {
            // One-pixel rule just above the bottom of the header band.
            ctx.fill(x, y + ROW_H - 2, x + w, y + ROW_H - 1, 0x55FFFFFF); // rule
            ctx.drawString(font, Component.literal(h.title()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
                    x + 2, y + (ROW_H - 8) / 2, 0xFFFFFF);
            return;
        }

        // Headers have already returned above, so only the three control row types reach this
        // switch.
        String label = switch (row) {
            case Toggle t -> t.label(); case Choice c -> c.label(); case Num n -> n.label();
            default -> "";
        };
        ctx.drawString(font, Component.literal(label), x + 4, y + (ROW_H - 8) / 2, 0xFFE8E8E8);

        int right = x + w - 4; // right-aligned control block

        if (row instanceof Toggle t) {
            boolean on = t.get().getAsBoolean();
            // Toggle box: 42 px wide, inset 1 px at top and bottom, so it is 14 px tall within a
            // 16 px row.
            int bw = 42, bx = right - bw, by = y + 1, bh = ROW_H - 2;
            SynchroGui.button(ctx, bx, by, bw, bh, isOver(mx, my, bx, by, bw, bh), true);
            ctx.drawCenteredString(font, Component.literal(on ? "ON" : "OFF").withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED),
                    bx + bw / 2, by + (bh - 8) / 2, 0xFFFFFF);

        } else if (row instanceof Choice ch) {
            int bw = 90, bx = right - bw, by = y + 1, bh = ROW_H - 2;
            SynchroGui.button(ctx, bx, by, bw, bh, isOver(mx, my, bx, by, bw, bh), true);
            ctx.drawCenteredString(font, Component.literal(ch.get().get() + " ⟳").withStyle(ChatFormatting.YELLOW),
                    bx + bw / 2, by + (bh - 8) / 2, 0xFFFFFF);

        } else if (row instanceof Num n) {
            // [minus][   value   ][plus]
            int by = y + 1, bh = ROW_H - 2;
            // The plus button sits flush with the right edge, and the minus button starts 68 px to
            // the left of plus, leaving a 52 px gap between them for the value text.
            int plusX = right - 16, minusX = plusX - 68;
            SynchroGui.button(ctx, minusX, by, 16, bh, isOver(mx, my, minusX, by, 16, bh), true);
            SynchroGui.button(ctx, plusX,  by, 16, bh, isOver(mx, my, plusX, by, 16, bh), true);
            ctx.drawCenteredString(font, Component.literal("-"), minusX + 8, by + (bh - 8) / 2, 0xFFFFFF);
            ctx.drawCenteredString(font, Component.literal("+"), plusX + 8,  by + (bh - 8) / 2, 0xFFFFFF);
            // Non-integer values show two decimals, so 0.05 shows as "0.05" and 2 shows as "2.00".
            String val = n.isInt() ? String.valueOf((int) Math.round(n.get().getAsDouble()))
                                    : String.format("%.2f", n.get().getAsDouble());
            // Centred in the gap between the right edge of the minus button and the left edge of
            // the plus button.
            ctx.drawCenteredString(font, Component.literal(val).withStyle(ChatFormatting.YELLOW),
                    (minusX + 16 + plusX) / 2, by + (bh - 8) / 2, 0xFFFFFF);
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mxd, double myd, int button) {
        // Only left clicks inside the list rectangle are tested against the rows; anything else
        // goes to the widgets.
        if (button == 0 && mxd >= listX && mxd < listX + listW && myd >= listY && myd < listY + listH) {
            // Integer division picks the visible row, so a click 35 px below listY lands on
            // visible row 2, which is rows.get(scroll + 2).
            int i = (int) ((myd - listY) / ROW_H);
            int idx = scroll + i;
            if (idx >= 0 && idx < rows.size()) {
                int mx = (int) mxd, my = (int) myd, rowY = listY + i * ROW_H;
                // Clicks on a row but outside its control fall through to super, which lets the
                // Done button handle them.
                if (handleRowClick(rows.get(idx), listX, rowY, listW, mx, my)) return true;
            }
        }
        // Handles the footer Done button.
        return super.mouseClicked(mxd, myd, button); // footer Done button
    }

    /** @return true if the click landed on a row control. */
    private boolean handleRowClick(Row row, int x, int y, int w, int mx, int my) {
        // Same geometry as renderRow, with the toggle, choice and stepper rectangles measured from
        // the same right edge.
        int right = x + w - 4;
        int by = y + 1, bh = ROW_H - 2;

        if (row instanceof Toggle t) {
            int bw = 42, bx = right - bw;
            // Writes the negation of the current value, so each click flips the field once.
            if (isOver(mx, my, bx, by, bw, bh)) { t.set().accept(!t.get().getAsBoolean()); return true; }
        } else if (row instanceof Choice ch) {
            int bw = 90, bx = right - bw;
            if (isOver(mx, my, bx, by, bw, bh)) { cycleChoice(ch); return true; }
        } else if (row instanceof Num n) {
            int plusX = right - 16, minusX = plusX - 68;
            if (isOver(mx, my, minusX, by, 16, bh)) { step(n, -1); return true; }
            if (isOver(mx, my, plusX,  by, 16, bh)) { step(n, +1); return true; }
        }
        return false;
    }

    private static void cycleChoice(Choice ch) {
        String cur = ch.get().get();
        String[] opts = ch.options();
        int i = 0;
        // On a match, i is the index of the current option; otherwise i stays 0, and the modulo
        // wraps the last option back to the first.
        for (int k = 0; k < opts.length; k++) if (opts[k].equalsIgnoreCase(cur)) { i = k; break; }
        ch.set().accept(opts[(i + 1) % opts.length]);
    }

    private static void step(Num n, int dir) {
        // The value is clamped first and rounded second; for example 9.9 + 0.25 = 10.15 clamps to
        // 10, and 10 / 0.25 rounds to 40, which gives exactly 10.
        double v = n.get().getAsDouble() + dir * n.step();
        v = Math.max(n.min(), Math.min(n.max(), v));
        // Round to step to avoid float drift.
        if (!n.isInt()) v = Math.round(v / n.step()) * n.step();
        n.set().accept(v);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmount, double vAmount) {
        if (rows.size() > visibleRows) {
            // Each scroll event moves exactly one row, whatever its magnitude, because only the
            // sign is used; scrolling down gives a negative vAmount and so raises scroll. With 32
            // rows and 10 visible, the value is clamped to 0..22.
            scroll = Math.max(0, Math.min(scroll - (int) Math.signum(vAmount), rows.size() - visibleRows));
            return true;
        }
        // When everything fits, scrolling is left to the default handling.
        return super.mouseScrolled(mx, my, hAmount, vAmount);
    }

    private static boolean isOver(int mx, int my, int x, int y, int w, int h) {
        // Half-open rectangle: the right and bottom edges count as outside, matching the pixel
        // extents passed to fill and button.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Keeps the game running underneath in singleplayer while the config is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
