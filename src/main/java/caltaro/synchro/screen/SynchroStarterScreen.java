/*
 * Shows a client-side screen where the player picks one starter species, optionally a gender, and
 * sends that choice to the server. A search box narrows the starter list, and the list is drawn in
 * fixed-height rows over a scroll offset. Selecting a row recomputes the gender state, the confirm
 * label, the gender buttons and a 3D model preview. Widgets that depend on the selection are
 * removed and re-added rather than mutated, so init can rebuild them after a resize. The screen
 * closes only through confirmChoice, after the payload is sent.
 */
package caltaro.synchro.screen;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.gui.TypeIcon;
import com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import caltaro.synchro.SynchroNetwork;
import caltaro.synchro.SynchroStarterConfig;
import caltaro.synchro.client.gui.SynchroButton;
import caltaro.synchro.client.gui.SynchroGui;
import caltaro.synchro.client.gui.SynchroTextures;
import caltaro.synchro.network.SynchroChooseStarterPayload;

/**
 * Starter selection screen.
 *
 * <h3>Escape blocking</h3>
 * {@link #keyPressed} and {@link #shouldCloseOnEsc} both block ESC unconditionally.
 * Pressing ESC does nothing. The screen closes only after a choice is
 * confirmed ("Choose!" button or Enter), which sends the packet to the server.
 *
 * <h3>Layout</h3>
 * • Left panel: searchable, scrollable list of available starters
 * • Right panel: 3D model preview + type icons of the selected mon
 * • Gender override buttons (only if {@code getMaleRatio} is ambiguous)
 * • Bottom: confirm button
 */
public class SynchroStarterScreen extends Screen {

    // ── Layout constants ─────────────────────────────────────────────────────
    private static final int LIST_W = 160;
    private static final int PREVIEW_W = 160;
    /**
     * The list panel is 180 pixels tall, and 12 visible rows of 14 pixels take 168 of them, so
     * every visible row fits inside the panel.
     */
    private static final int PANEL_H = 180;
    private static final int ROW_H = 14;
    private static final int MAX_VISIBLE = 12;
    private static final int MODEL_SIZE = 100;

    // ── State ─────────────────────────────────────────────────────────────────
    private final List<String> allStarters;
    /**
     * Holds the starters that match the current search, in the same order as allStarters;
     * selectedIdx and scrollOffset are indices into this list, not into allStarters.
     */
    private final List<String> filtered = new ArrayList<>();

    private int scrollOffset = 0;
    /**
     * A value of -1 means no row is highlighted; selectedName can stay set while this is -1 after
     * a search hides the selected starter.
     */
    private int selectedIdx = -1;
    private String selectedName = null;
    /**
     * This starting value is replaced by selectStarter's gender logic before it is shown or sent.
     */
    private Gender selectedGender = Gender.MALE;
    private boolean showGenderChoice = false;

    // Widgets
    private EditBox searchBox;
    private ModelWidget previewWidget;
    private Button confirmButton;
    @Nullable
    private Button maleButton;
    @Nullable
    private Button femaleButton;

    // Layout (computed in init)
    private int listX, listY;
    private int previewX, previewY;

    /**
     * Both lists start as copies of the given starters, so later filtering never changes the
     * caller's list or allStarters.
     */
    public SynchroStarterScreen(List<String> starters) {
        super(Component.literal("Choose Your Starter Pokémon!"));
        this.allStarters = new ArrayList<>(starters);
        this.filtered.addAll(starters);
    }

    // ── Init ─────────────────────────────────────────────────────────────────
    @Override
    protected void init() {
        int cx = width / 2;
        int cy = height / 2;
        // The two panels plus a 16 px gap give 336 px, centred horizontally; with height 240, cy
        // is 120, so the list starts at y 70 and the preview at y 40.
        int totalW = LIST_W + PREVIEW_W + 16;

        listX = cx - totalW / 2;
        listY = cy - PANEL_H / 2 + 40;

        previewX = listX + LIST_W + 16;
        // The preview sits 30 px higher than the list, so its top lines up with the search box
        // area above the list.
        previewY = cy - PANEL_H / 2 + 10;

        // Search box above list
        searchBox = new EditBox(font, listX, listY - 24, LIST_W, 18,
                Component.literal("Search..."));
        searchBox.setMaxLength(40);
        searchBox.setHint(Component.literal("Search Pokémon...").withStyle(ChatFormatting.DARK_GRAY));
        searchBox.setResponder(this::onSearchChanged);
        addRenderableWidget(searchBox);

        // Confirm button (greyed until selection made)
        confirmButton = new SynchroButton(
                cx - 55, listY + PANEL_H + 8, 110, 20,
                Component.literal("Choose!").withStyle(ChatFormatting.GREEN),
                btn -> confirmChoice());
        confirmButton.active = false;
        addRenderableWidget(confirmButton);

        // Screen resize calls init again, which rebuilds all widgets; the confirm button's state,
        // the gender buttons and the preview are restored here.
        if (selectedName != null) {
            confirmButton.active = true;
            confirmButton.setMessage(
                    Component.literal("Choose " + capitalise(selectedName) + "!")
                            .withStyle(ChatFormatting.GREEN));
            rebuildGenderButtons();
            rebuildPreview();
        }
    }

    @Override
    public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Vanilla background is skipped; render() draws its own tint.
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Returning false keeps the vanilla ESC close path from running; keyPressed also consumes
        // key 256 itself.
        return false;
    }

    // ── Render ───────────────────────────────────────────────────────────────
    @Override
    public void render(GuiGraphics ctx, int mx, int my, float delta) {
        // Cheap background tint instead of the vanilla background.
        ctx.fillGradient(0, 0, width, height, 0xC8101010, 0xD8101010);


        // Title
        ctx.drawCenteredString(font,
                Component.literal("Choose Your Starter Pokémon!").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                width / 2, listY - 48, 0xFFFFFF);

        // ── List panel ─────────────────────────────────────────────────────
        SynchroGui.panel(ctx, SynchroTextures.PANEL_INSET,
                listX - 2, listY - 2,
                LIST_W + 4, PANEL_H + 4,
                64, 64, 18);
        // ── Preview panel ──────────────────────────────────────────────────
        SynchroGui.panel(ctx, SynchroTextures.PANEL_INSET,
                previewX - 2, previewY - 2,
                PREVIEW_W + 4, PANEL_H + 4,
                64, 64, 18);

        // ── Starter list rows ──────────────────────────────────────────────
        int visible = Math.min(MAX_VISIBLE, filtered.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int realIdx = i + scrollOffset;
            String name = filtered.get(realIdx);
            int rowY = listY + i * ROW_H;
            // Highlighting compares indices into filtered, so a selected name that the search
            // hides gets no highlighted row.
            boolean selected = (realIdx == selectedIdx);
            boolean hov = mx >= listX && mx < listX + LIST_W && my >= rowY && my < rowY + ROW_H;

            if (selected) {
                SynchroGui.panel(ctx, SynchroTextures.STARTER_ROW_SELECTED,
                        listX, rowY, LIST_W, ROW_H, 32, 16, 4);
            } else if (hov) {
                SynchroGui.panel(ctx, SynchroTextures.STARTER_ROW,
                        listX, rowY, LIST_W, ROW_H, 32, 16, 4);
            }

            // Species name
            String prefix = selected ? "▶ " : "  ";
            String display = capitalise(name);
            ctx.drawString(font, Component.literal(prefix + display),
                    listX + 4, rowY + 3, 0xFFFFFF);

            // Small type icons
            Species sp = SynchroStarterConfig.resolveSpecies(name);
            if (sp != null) {
                ElementalType t1 = sp.getPrimaryType();
                ElementalType t2 = sp.getSecondaryType();
                // Icons go in the last 22 px of the row; a single icon is moved 4 px right so it
                // sits roughly where the pair would be centred.
                int iconX = listX + LIST_W - 22;
                int iconY = rowY + 2;
                if (t2 == null) {
                    new TypeIcon(iconX + 4, iconY, t1, null, false, true, 0f, 0f, 0.65f).render(ctx);
                } else {
                    new TypeIcon(iconX, iconY, t1, null, false, true, 0f, 0f, 0.65f).render(ctx);
                    new TypeIcon(iconX + 9, iconY, t2, null, false, true, 0f, 0f, 0.65f).render(ctx);
                }
            }
        }

        // Scrollbar hint
        if (filtered.size() > MAX_VISIBLE) {
            // Shows the count through the last visible row rather than a true position; with 20
            // entries and scrollOffset 3 it reads 15 / 20.
            String scrollInfo = (scrollOffset + MAX_VISIBLE) + " / " + filtered.size();
            ctx.drawString(font, Component.literal(scrollInfo).withStyle(ChatFormatting.GRAY),
                    listX + LIST_W - font.width(scrollInfo) - 2, listY + PANEL_H + 2, 0xAAAAAA);
        }

        // ── Preview panel content ──────────────────────────────────────────
        if (selectedName != null) {
            Species sp = SynchroStarterConfig.resolveSpecies(selectedName);
            if (sp != null) {
                ctx.drawCenteredString(font,
                        Component.literal(capitalise(selectedName))
                                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD),
                        previewX + PREVIEW_W / 2, previewY + MODEL_SIZE + 10, 0xFFFFFF);

                ctx.drawCenteredString(font,
                        Component.literal("Level 5").withStyle(ChatFormatting.YELLOW),
                        previewX + PREVIEW_W / 2, previewY + MODEL_SIZE + 22, 0xFFFFFF);

                ElementalType t1 = sp.getPrimaryType();
                ElementalType t2 = sp.getSecondaryType();
                int tcx = previewX + PREVIEW_W / 2;
                int tcy = previewY + MODEL_SIZE + 36;
                if (t2 == null) {
                    new TypeIcon(tcx, tcy, t1, null, true, false, 0f, 0f, 1f).render(ctx);
                } else {
                    new TypeIcon(tcx - 9, tcy, t1, null, true, false, 0f, 0f, 1f).render(ctx);
                    new TypeIcon(tcx + 9, tcy, t2, null, true, false, 0f, 0f, 1f).render(ctx);
                }

                // Gender label (read-only preview of what was chosen)
                if (!showGenderChoice && selectedGender != Gender.GENDERLESS) {
                    String gLabel = selectedGender == Gender.MALE ? "♂ Male" : "♀ Female";
                    ChatFormatting gFmt = selectedGender == Gender.MALE ? ChatFormatting.AQUA : ChatFormatting.LIGHT_PURPLE;
                    ctx.drawCenteredString(font,
                            Component.literal(gLabel).withStyle(gFmt),
                            previewX + PREVIEW_W / 2, previewY + MODEL_SIZE + 52, 0xFFFFFF);
                }
            }
        } else {
            ctx.drawCenteredString(font,
                    Component.literal("← Select a Pokémon").withStyle(ChatFormatting.GRAY),
                    previewX + PREVIEW_W / 2, previewY + PANEL_H / 2, 0xAAAAAA);
        }

        // Let vanilla render the widgets
        super.render(ctx, mx, my, delta);
    }

    // ── Mouse / keyboard ─────────────────────────────────────────────────────
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (mx >= listX && mx < listX + LIST_W && my >= listY && my < listY + PANEL_H) {
            // The row comes from the offset into the panel; with listY 70, a click at y 100 gives
            // (100 - 70) / 14 = 2, which is row 2 plus scrollOffset.
            int row = ((int) my - listY) / ROW_H;
            int realIdx = row + scrollOffset;
            // Clicks below the last row still fall inside the panel, so the row is checked
            // against the visible rows and the index against the filtered list before selecting;
            // a miss falls through to the widgets.
            if (row < MAX_VISIBLE && realIdx >= 0 && realIdx < filtered.size()) {
                selectStarter(realIdx);
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hScroll, double vScroll) {
        if (mx >= listX && mx < listX + LIST_W && my >= listY && my < listY + PANEL_H) {
            // A positive vScroll means scrolling up, so negating it moves the offset toward the
            // top; the int cast truncates, so steps smaller than 1.0 (for example 0.5) scroll
            // nothing.
            scroll((int) -vScroll);
            return true;
        }
        return super.mouseScrolled(mx, my, hScroll, vScroll);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Arrow key navigation
        if (keyCode == 264) { // DOWN
            if (selectedIdx < filtered.size() - 1)
                selectStarter(selectedIdx + 1);
            return true;
        }
        if (keyCode == 265) { // UP
            if (selectedIdx > 0)
                selectStarter(selectedIdx - 1);
            return true;
        }
        // Enter to confirm
        if (keyCode == 257 || keyCode == 335) {
            // Enter is consumed even when the confirm button is inactive, so it never reaches the
            // focused search box.
            if (confirmButton.active)
                confirmChoice();
            return true;
        }

        // ESC is swallowed
        if (keyCode == 256)
            return true;
        // Every other key goes to the vanilla handler, which passes typing on to the focused
        // search box.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ── Actions ──────────────────────────────────────────────────────────────
    private void selectStarter(int idx) {
        // Arrow-key callers can pass an index one past either end; out-of-range indices are
        // ignored, leaving the current selection unchanged.
        if (idx < 0 || idx >= filtered.size())
            return;
        selectedIdx = idx;
        selectedName = filtered.get(idx);

        Species sp = SynchroStarterConfig.resolveSpecies(selectedName);
        if (sp != null) {
            // Negative ratios are treated as genderless, and values within 0.001 of 0 or 1 as
            // single-gender; anything between, such as 0.875, defaults to MALE and shows the
            // override buttons.
            float ratio = sp.getMaleRatio();
            if (ratio < 0f) {
                selectedGender = Gender.GENDERLESS;
                showGenderChoice = false;
            } else if (ratio <= 0.001f) {
                selectedGender = Gender.FEMALE;
                showGenderChoice = false;
            } else if (ratio >= 0.999f) {
                selectedGender = Gender.MALE;
                showGenderChoice = false;
            } else {
                selectedGender = Gender.MALE;
                showGenderChoice = true;
            }
        } else {
            // A name that resolves to no species is still selectable and sends GENDERLESS, but it
            // gets no preview or icons.
            selectedGender = Gender.GENDERLESS;
            showGenderChoice = false;
        }

        confirmButton.active = true;
        confirmButton.setMessage(
                Component.literal("Choose " + capitalise(selectedName) + "!")
                        .withStyle(ChatFormatting.GREEN));

        // Gender buttons are rebuilt before the preview so their highlight and the model both use
        // the selectedGender value set above.
        rebuildGenderButtons();
        rebuildPreview();

        // Auto-scroll list so selected row is visible
        if (idx < scrollOffset)
            scrollOffset = idx;
        // This keeps the selection inside the 12-row window; selecting index 15 with offset 0 sets
        // the offset to 15 - 12 + 1 = 4, so rows 4 to 15 are shown.
        if (idx >= scrollOffset + MAX_VISIBLE)
            scrollOffset = idx - MAX_VISIBLE + 1;
    }

    /** Add or remove gender override buttons based on {@link #showGenderChoice}. */
    private void rebuildGenderButtons() {
        // Remove old
        if (maleButton != null) {
            // Old buttons are removed on every call, so switching to a species with a fixed gender
            // leaves no stale buttons behind.
            removeWidget(maleButton);
            maleButton = null;
        }
        if (femaleButton != null) {
            removeWidget(femaleButton);
            femaleButton = null;
        }

        if (!showGenderChoice)
            return;

        // This uses the same y as the read-only gender label in render, so the buttons take that
        // label's place.
        int btnY = previewY + MODEL_SIZE + 52;
        int btnW = 75;
        int btnH = 14;

        maleButton = new SynchroButton(previewX, btnY, btnW, btnH,
                Component.literal("♂ Male").withStyle(
                        selectedGender == Gender.MALE ? ChatFormatting.AQUA : ChatFormatting.GRAY),
                btn -> setGender(Gender.MALE));

        // Two 75 px buttons with a 10 px gap span exactly the 160 px preview width.
        femaleButton = new SynchroButton(previewX + btnW + 10, btnY, btnW, btnH,
                Component.literal("♀ Female").withStyle(
                        selectedGender == Gender.FEMALE ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY),
                btn -> setGender(Gender.FEMALE));

        addRenderableWidget(maleButton);
        addRenderableWidget(femaleButton);
    }

    private void setGender(Gender gender) {
        // Clicking the already-active gender returns early, which skips a needless rebuild of the
        // model.
        if (selectedGender == gender)
            return;
        selectedGender = gender;

        // Update button visuals
        if (maleButton != null)
            maleButton.setMessage(
                    Component.literal("♂ Male").withStyle(
                            gender == Gender.MALE ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        if (femaleButton != null)
            femaleButton.setMessage(
                    Component.literal("♀ Female").withStyle(
                            gender == Gender.FEMALE ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY));

        // The model is rebuilt because its aspects, and so its look, come from the gender set on
        // the transient Pokémon.
        rebuildPreview();
    }

    /**
     * Rebuild the 3D preview widget for the selected species + gender.
     * Removes the old ModelWidget before adding a new one.
     */
    private void rebuildPreview() {
        // Called from init after a resize, this returns early when nothing has been chosen yet, so
        // no empty model is created.
        if (selectedName == null)
            return;

        // Remove old preview
        if (previewWidget != null) {
            // The previous ModelWidget is removed first so only one model renders in the panel,
            // and none stays for a name that resolves to no species.
            removeWidget(previewWidget);
            previewWidget = null;
        }

        Species sp = SynchroStarterConfig.resolveSpecies(selectedName);
        if (sp == null)
            return;

        // Build a transient Pokémon for rendering — never sent to the server
        Pokemon transientPoke = new Pokemon();
        transientPoke.setSpecies(sp);
        transientPoke.setLevel(5);
        transientPoke.setGender(selectedGender);
        // Aspects are recomputed after species, level and gender are set so the aspect set read
        // next matches those values.
        transientPoke.updateAspects();

        // Aspects come from the Pokémon and from its form, and are merged into one mutable set for
        // the renderable.
        Set<String> aspects = new HashSet<>(transientPoke.getAspects());
        aspects.addAll(transientPoke.getForm().getAspects());

        RenderablePokemon rp = new RenderablePokemon(sp, aspects, ItemStack.EMPTY);

        // Centre the model in the preview panel
        int modelX = previewX + (PREVIEW_W - MODEL_SIZE) / 2;

        previewWidget = new ModelWidget(
                modelX,
                previewY + 4,
                MODEL_SIZE, MODEL_SIZE,
                rp,
                2.0f,
                325f, -10.0,
                false, true);
        addRenderableWidget(previewWidget);
    }

    private void scroll(int delta) {
        // With 20 filtered entries, maxScroll is 8; with 12 or fewer it is 0, so scrolling is
        // clamped and the offset never goes negative.
        int maxScroll = Math.max(0, filtered.size() - MAX_VISIBLE);
        scrollOffset = Math.max(0, Math.min(scrollOffset + delta, maxScroll));
    }

    private void onSearchChanged(String query) {
        filtered.clear();
        // Matching is a case-insensitive substring test on the trimmed query, and an empty or
        // blank query restores every starter.
        String lq = query.toLowerCase(Locale.ROOT).trim();
        for (String s : allStarters)
            if (lq.isEmpty() || s.toLowerCase(Locale.ROOT).contains(lq))
                filtered.add(s);
        // The offset is reset because the old offset may point past the end of the shorter list.
        scrollOffset = 0;
        // Keep selection if still in filtered list
        if (selectedName != null) {
            // selectedName is kept even when the starter is filtered out, so the confirm button
            // stays active and still sends that name; only the highlight index changes.
            int newIdx = filtered.indexOf(selectedName);
            if (newIdx >= 0)
                selectedIdx = newIdx;
            else
                selectedIdx = -1;
        }
    }

    private void confirmChoice() {
        if (selectedName == null)
            return;
        // The gender is sent as the enum constant's name, such as MALE or GENDERLESS, alongside
        // the starter name exactly as it appears in the list.
        SynchroNetwork.sendToServer(
                new SynchroChooseStarterPayload(selectedName, selectedGender.name()));
        // Setting a null screen closes this one; this is the only place the screen closes itself.
        if (minecraft != null)
            minecraft.setScreen(null);
    }

    // ── Utility ───────────────────────────────────────────────────────────────
    private static String capitalise(String s) {
        if (s == null || s.isEmpty())
            return s;
        // Only the first character is upper-cased, and the rest is left unchanged, so bulbasaur
        // becomes Bulbasaur; null or empty input is returned as is.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

}
