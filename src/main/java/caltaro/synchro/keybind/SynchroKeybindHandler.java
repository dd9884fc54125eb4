/*
 * Each client tick, after the game has updated, reads Synchro key presses and turns them into a
 * HUD toggle, requests to the server or the emote wheel screen. A morphed player is one whose
 * morph data tag is non-empty, and a tag holding "synchro_transform_target" marks a transformed
 * one. The menu and morph keys are checked first. Any open screen then ends the tick, so move keys
 * only act during normal play.
 */
package caltaro.synchro.keybind;

import dev.architectury.event.events.client.ClientTickEvent;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroNetwork;
import caltaro.synchro.hud.SynchroHudRenderer;
import caltaro.synchro.network.SynchroDetransformPayload;
import caltaro.synchro.network.SynchroOpenMenuPayload;
import caltaro.synchro.network.SynchroSetCosmeticPayload;
import caltaro.synchro.network.SynchroToggleMorphPayload;
import caltaro.synchro.network.SynchroTransformPayload;
import caltaro.synchro.network.SynchroUseMovePayload;
import caltaro.synchro.screen.SynchroEmoteWheelScreen;

/**
 * Polls the Synchro keybinds once per client tick.
 */
public class SynchroKeybindHandler {

    public static void register() {
        ClientTickEvent.CLIENT_POST.register(client -> {
            LocalPlayer player = client.player;
            // Before a player exists, no key is read, so presses are left for a later tick.
            if (player == null) return;

            // Move HUD toggle — works regardless of morph state
            if (SynchroKeybinds.MOVE_HUD_KEY.consumeClick()) {
                // This is a client-side flag only; nothing is sent to the server.
                SynchroHudRenderer.visible = !SynchroHudRenderer.visible;
            }

            // Open menu — works regardless of morph state, guard against double-open
            if (SynchroKeybinds.OPEN_MENU_KEY.consumeClick() && client.screen == null) {
                // consumeClick runs before the screen check, so a press made while a screen is
                // open is dropped, not kept for later.
                SynchroNetwork.sendToServer(new SynchroOpenMenuPayload());
            }

            // Detransform — only act if transformed
            if (SynchroKeybinds.DETRANSFORM_KEY.consumeClick() && client.screen == null) {
                CompoundTag morphCheck = SynchroAttachments.getMorphData(player);
                // This needs the transform key in the morph tag, a stricter test than being
                // morphed.
                if (morphCheck != null && morphCheck.contains("synchro_transform_target")) {
                    SynchroNetwork.sendToServer(new SynchroDetransformPayload());
                }
            }

            // Toggle morph on/off
            if (SynchroKeybinds.TOGGLE_MORPH_KEY.consumeClick() && client.screen == null) {
                SynchroNetwork.sendToServer(new SynchroToggleMorphPayload());
            }

            // Emote wheel — only if morphed
            if (SynchroKeybinds.EMOTE_WHEEL_KEY.consumeClick() && client.screen == null) {
                CompoundTag morphCheck = SynchroAttachments.getMorphData(player);
                if (morphCheck != null && !morphCheck.isEmpty()) {
                    // The wheel opens locally with no server round trip, and it becomes
                    // client.screen for the checks below.
                    client.setScreen(new SynchroEmoteWheelScreen());
                }
            }

            // Transform — only if morphed
            if (SynchroKeybinds.TRANSFORM_KEY.consumeClick() && client.screen == null) {
                CompoundTag morphCheck = SynchroAttachments.getMorphData(player);
                if (morphCheck != null && !morphCheck.isEmpty()) {
                    SynchroNetwork.sendToServer(new SynchroTransformPayload());
                }
            }

            // Set cosmetic — only if morphed
            if (SynchroKeybinds.SET_COSMETIC_KEY.consumeClick() && client.screen == null) {
                CompoundTag morphCheck = SynchroAttachments.getMorphData(player);
                if (morphCheck != null && !morphCheck.isEmpty()) {
                    SynchroNetwork.sendToServer(new SynchroSetCosmeticPayload());
                }
            }

            // A screen opened earlier in this same tick, such as the emote wheel, also stops the
            // move keys.
            if (client.screen != null) return;

            // Move keys — each press is taken; only a morphed player sends it
            CompoundTag morphData = SynchroAttachments.getMorphData(player);
            boolean morphed = morphData != null && !morphData.isEmpty();

            for (int i = 0; i < SynchroKeybinds.MOVE_KEYS.length; i++) {
                // The click is consumed even when the player is not morphed, so it is not saved
                // until the player morphs.
                if (SynchroKeybinds.MOVE_KEYS[i].consumeClick() && morphed) {
                    SynchroNetwork.sendToServer(new SynchroUseMovePayload(i));
                    // With no level loaded, 0 is recorded as the time.
                    SynchroHudRenderer.recordMoveUsed(client.level != null ? client.level.getGameTime() : 0);
                }
            }
        });
    }
}
