/*
 * Client screen listing the six team slots from a team snapshot, with evolve buttons built from
 * the evolution list. The constructor and refresh store the snapshot and precompute the slot
 * labels. setPending switches to capture mode and askItemConfirm swaps the evolve row for Yes/No;
 * both, like refresh, call rebuild, which reruns init to clear and recreate only the widgets in
 * built. Clicks send SynchroSlotActionPayload or SynchroEvolvePayload, and local state changes
 * only for the row selection and for dismissing the prompt.
 */
package caltaro.synchro.screen;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroNetwork;
import caltaro.synchro.client.gui.SynchroButton;
import caltaro.synchro.client.gui.SynchroGui;
import caltaro.synchro.client.gui.SynchroTextures;
import caltaro.synchro.network.SynchroEvolvePayload;
import caltaro.synchro.network.SynchroSlotActionPayload;

/**
 * The Synchro Menu: six team slots (select, release, capture of a pending Pokémon), evolve
 * buttons and yes/no for an item evolution. Every action is answered by a team snapshot.
 */
public class SynchroMenuScreen extends Screen {

    // ── Layout constants ──
    private static final int PANEL_W = 240, PANEL_H = 196;
    /**
     * Height of one slot row; the layout, the hover test, the click test and the row index all use
     * it.
     */
    private static final int ROW_H = 18;
    private static final int SLOTS = 6;
    private static final int PAD = 8;

    // ── State ──
    private CompoundTag team;
    private ListTag evolutions;
    /**
     * Built in setTeam, so render reads ready strings instead of decoding Pokémon NBT on every
     * frame.
     */
    private final String[] labels = new String[SLOTS]; // null = empty slot
    /**
     * -1 means no row is chosen: slotAction then sends nothing, and updateButtons turns both
     * buttons off.
     */
    private int selected = -1;
    /**
     * Non-null only in capture mode. It hides Select and Release and makes a slot click send
     * action 1; nothing in this class clears it.
     */
    @Nullable private CompoundTag pending;
    private String pendingLabel = "";
    /**
     * Non-null while the Yes/No prompt is shown; confirm clears it.
     */
    @Nullable private String confirmId;
    private String confirmItem = "";

    /**
     * Holds the widgets this screen added, so init can remove exactly those before adding new
     * ones.
     */
    private final List<AbstractWidget> built = new ArrayList<>();
    @Nullable private Button selectButton, releaseButton;
    /**
     * Positions computed in init from the screen size, then reused by render and mouseClicked.
     */
    private int px, py, listX, listY, listW, evoY;

    public SynchroMenuScreen(CompoundTag team, ListTag evolutions) {
        super(Component.literal("Synchro Menu"));
        setTeam(team, evolutions);
    }

    // ── Receiver entry points ──
    public void refresh(CompoundTag team, ListTag evolutions) {
        setTeam(team, evolutions);
        // selected is kept, so the same row stays highlighted; init's updateButtons checks it
        // against the new labels.
        rebuild();
    }

    /** Capture mode: a slot click stores the pending Pokémon there. */
    public void setPending(CompoundTag pending) {
        this.pending = pending;
        pendingLabel = describe(pending);
        rebuild();
    }

    /** Shows "Use <item> to evolve?" with Yes / No instead of the evolve buttons. */
    public void askItemConfirm(String evolutionId, String itemName) {
        confirmId = evolutionId;
        // "cobblemon:thunder_stone" reads "thunder stone".
        confirmItem = itemName.substring(itemName.indexOf(':') + 1).replace('_', ' ');
        rebuild();
    }

    private void setTeam(CompoundTag team, ListTag evolutions) {
        this.team = team;
        this.evolutions = evolutions;
        for (int i = 0; i < SLOTS; i++) {
            CompoundTag slot = SynchroAttachments.getSlot(team, i);
            // A null slot is stored as a null label, which render shows as "Empty".
            labels[i] = slot == null ? null : describe(slot);
        }
    }

    // Before setScreen the screen has no size yet; setScreen runs init itself.
    private void rebuild() {
        if (minecraft != null) init();
    }

    // ── Init ──
    @Override
    protected void init() {
        // Removing the previous widgets first stops the buttons from doubling on each rebuild.
        built.forEach(this::removeWidget);
        built.clear();
        // Centres the panel: on a 480x270 GUI, px = 240 - 120 = 120 and py = 135 - 98 = 37.
        px = width / 2 - PANEL_W / 2;
        py = height / 2 - PANEL_H / 2;
        listX = px + PAD;
        listY = py + 32;
        listW = PANEL_W - PAD * 2;
        // The buttons sit 6 pixels below the 108-pixel slot list; the evolution row is 22 pixels
        // lower.
        int by = listY + SLOTS * ROW_H + 6;
        evoY = by + 22;

        // In capture mode a slot click does the work.
        selectButton = releaseButton = null;
        if (pending == null) {
            // Two equal buttons with a 4-pixel gap: listW is 224, so half is 110 and Release
            // starts at listX + 114.
            int half = (listW - 4) / 2;
            selectButton = add(new SynchroButton(listX, by, half, 18,
                    Component.literal("Select").withStyle(ChatFormatting.GREEN), b -> slotAction(0)));
            releaseButton = add(new SynchroButton(listX + listW - half, by, half, 18,
                    Component.literal("Release").withStyle(ChatFormatting.RED), b -> slotAction(2)));
            // Sets the new buttons' enabled state from the current selection.
            updateButtons();
        }

        // ── Evolution row ──
        if (confirmId != null) {
            // Yes sits 84 pixels left of the right edge and No is flush right, 4 pixels apart;
            // returning skips the evolve buttons while the prompt is up.
            add(new SynchroButton(listX + listW - 84, evoY, 40, 18,
                    Component.literal("Yes").withStyle(ChatFormatting.GREEN), b -> confirm(true)));
            add(new SynchroButton(listX + listW - 40, evoY, 40, 18,
                    Component.literal("No").withStyle(ChatFormatting.RED), b -> confirm(false)));
            return;
        }
        int n = evolutions.size();
        for (int i = 0; i < n; i++) {
            // The buttons share the row with 4-pixel gaps: with n = 2, w = (224 - 4) / 2 = 110, at
            // offsets 0 and 114. An empty list adds no buttons.
            int w = (listW - 4 * (n - 1)) / n;
            CompoundTag evo = evolutions.getCompound(i);
            // The id is captured per button so each sends its own evolution. The first request
            // carries false; confirm later sends true with the id given to the prompt.
            String id = evo.getString("id");
            add(new SynchroButton(listX + i * (w + 4), evoY, w, 18,
                    Component.literal("Evolve → " + capitalise(evo.getString("resultName")))
                            .withStyle(ChatFormatting.LIGHT_PURPLE),
                    b -> SynchroNetwork.sendToServer(new SynchroEvolvePayload(id, false))));
        }
    }

    private <T extends AbstractWidget> T add(T widget) {
        built.add(widget);
        // addRenderableWidget registers the widget for drawing and input; keeping it in built lets
        // init remove it later.
        return addRenderableWidget(widget);
    }

    @Override
    public void renderBackground(GuiGraphics ctx, int mx, int my, float delta) { /* own backdrop in render */ }

    /**
     * Not pausing keeps a single-player world running while the menu is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    // ── Render ──
    @Override
    public void render(GuiGraphics ctx, int mx, int my, float delta) {
        // Drawn first, so the panels, text and widgets from super.render sit on top.
        ctx.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
        SynchroGui.panel(ctx, SynchroTextures.PANEL, px, py, PANEL_W, PANEL_H, 64, 64, 18);
        SynchroGui.panel(ctx, SynchroTextures.PANEL_INSET, listX - 2, listY - 2, listW + 4, SLOTS * ROW_H + 4, 64, 64, 18);

        ctx.drawCenteredString(font,
                Component.literal("Synchro Menu").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                px + PANEL_W / 2, py + 6, 0xFFFFFF);
        Component info = pending != null
                ? Component.literal("Capture " + pendingLabel + ": click a slot").withStyle(ChatFormatting.YELLOW)
                : Component.literal("Click a slot, then Select or Release").withStyle(ChatFormatting.GRAY);
        ctx.drawCenteredString(font, info, px + PANEL_W / 2, py + 18, 0xFFFFFF);

        // ── Slots ──
        int active = active();
        for (int i = 0; i < SLOTS; i++) {
            int rowY = listY + i * ROW_H;
            // Hover uses the same bounds as the click test, so the highlighted row is the one a
            // click would pick.
            boolean hov = mx >= listX && mx < listX + listW && my >= rowY && my < rowY + ROW_H;
            // The selected row's texture takes precedence over the hover texture.
            if (i == selected) {
                SynchroGui.panel(ctx, SynchroTextures.STARTER_ROW_SELECTED, listX, rowY, listW, ROW_H, 32, 16, 4);
            } else if (hov) {
                SynchroGui.panel(ctx, SynchroTextures.STARTER_ROW, listX, rowY, listW, ROW_H, 32, 16, 4);
            }
            Component text = labels[i] == null
                    ? Component.literal((i + 1) + "  Empty").withStyle(ChatFormatting.DARK_GRAY)
                    : Component.literal((i + 1) + "  " + labels[i]).withStyle(ChatFormatting.WHITE);
            ctx.drawString(font, text, listX + 4, rowY + 5, 0xFFFFFF);
            // The star shows only on a filled slot; an active index of -1, or one that points at
            // an empty slot, shows nothing.
            if (i == active && labels[i] != null) {
                String mark = "★ Active";
                ctx.drawString(font, Component.literal(mark).withStyle(ChatFormatting.GREEN),
                        listX + listW - 4 - font.width(mark), rowY + 5, 0xFFFFFF);
            }
        }

        // Drawn on the left of the evolution row, beside the Yes and No buttons on the right.
        if (confirmId != null)
            ctx.drawString(font, Component.literal("Use " + confirmItem + " to evolve?").withStyle(ChatFormatting.YELLOW),
                    listX, evoY + 5, 0xFFFFFF);

        // super.render draws the widgets last, above the panel and the rows.
        super.render(ctx, mx, my, delta);
    }

    // ── Mouse ──
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only left clicks inside the six rows are handled here; anything else goes to the
        // widgets.
        if (button == 0 && mx >= listX && mx < listX + listW && my >= listY && my < listY + SLOTS * ROW_H) {
            // The row comes from the vertical offset: my = listY + 40 gives 40 / 18 = 2, the third
            // slot.
            int slot = (int) ((my - listY) / ROW_H);
            if (pending != null) {
                // The server's team snapshot opens the menu again.
                SynchroNetwork.sendToServer(new SynchroSlotActionPayload(slot, 1));
                // The screen closes at once, so only one capture request can be sent from it.
                minecraft.setScreen(null);
            } else {
                // Selection is local only; nothing reaches the server until Select or Release is
                // pressed.
                selected = slot;
                updateButtons();
            }
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    // ── Actions ──
    private void slotAction(int action) {
        // Nothing is sent while no row is selected.
        if (selected >= 0) SynchroNetwork.sendToServer(new SynchroSlotActionPayload(selected, action));
    }

    private void confirm(boolean yes) {
        // No sends nothing; either way the prompt is cleared and rebuild brings back the evolve
        // buttons.
        if (yes) SynchroNetwork.sendToServer(new SynchroEvolvePayload(confirmId, true));
        confirmId = null;
        rebuild();
    }

    /** Select: a filled slot that is not active; Release: a filled slot. */
    private void updateButtons() {
        // In capture mode the buttons are never created, so there is nothing to update.
        if (selectButton == null) return;
        boolean filled = selected >= 0 && labels[selected] != null;
        selectButton.active = filled && selected != active();
        releaseButton.active = filled;
    }

    private int active() {
        // A snapshot without an "active" key gives -1, so no row gets the star and Select stays
        // enabled for any filled slot.
        return team.contains("active") ? team.getInt("active") : -1;
    }

    // ── Utility ──
    /** "Charmander Lv. 5" (also the HUD's heading). */
    public static String label(Pokemon pokemon) {
        return capitalise(pokemon.getSpecies().getName()) + " Lv. " + pokemon.getLevel();
    }

    private static String describe(CompoundTag tag) {
        // Decodes with the client level's registries, so it needs Minecraft.getInstance().level to
        // be set; it runs from setTeam and setPending.
        Pokemon p = Pokemon.Companion.loadFromNBT(Minecraft.getInstance().level.registryAccess(), tag);
        return p == null ? "?" : label(p);
    }

    private static String capitalise(String s) {
        // A null or empty name comes back unchanged.
        if (s == null || s.isEmpty())
            return s;
        // Only the first character changes: "pikachu" becomes "Pikachu", and underscores stay as
        // they are.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
