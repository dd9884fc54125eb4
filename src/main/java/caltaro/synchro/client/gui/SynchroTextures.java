/*
 * Each texture id is built once, when the class loads, by passing a short name to gui(). Screens
 * draw with these shared constants instead of spelling out paths.
 */
package caltaro.synchro.client.gui;

import net.minecraft.resources.ResourceLocation;

/**
 * Texture ids of the Synchro screens, all under {@code assets/cobblemon_synchro_machine/textures/gui/}.
 */
public final class SynchroTextures {
    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private SynchroTextures() {}

    // ── Panels (64x64, nine-sliced) ──
    public static final ResourceLocation PANEL = gui("panel");
    public static final ResourceLocation PANEL_INSET = gui("panel_inset");

    // ── List rows (32x16) ──
    public static final ResourceLocation STARTER_ROW = gui("starter_row");
    public static final ResourceLocation STARTER_ROW_SELECTED = gui("starter_row_selected");

    // ── Emote wheel (64x64) ──
    public static final ResourceLocation WHEEL_SEGMENT = gui("wheel_segment");
    public static final ResourceLocation WHEEL_SEGMENT_SELECTED = gui("wheel_segment_selected");
    public static final ResourceLocation WHEEL_CENTER = gui("wheel_center");

    // ── Buttons (64x20) ──
    public static final ResourceLocation BUTTON = gui("button");
    public static final ResourceLocation BUTTON_HOVERED = gui("button_hovered");
    public static final ResourceLocation BUTTON_DISABLED = gui("button_disabled");

    /**
     * Adds the folder prefix and the .png suffix to the name. For example, "panel" becomes
     * cobblemon_synchro_machine:textures/gui/panel.png, and "button_hovered" becomes
     * .../textures/gui/button_hovered.png.
     */
    private static ResourceLocation gui(String name) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "textures/gui/" + name + ".png");
    }
}
