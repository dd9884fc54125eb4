package caltaro.synchro.client.gui;

import dev.architectury.event.events.client.ClientGuiEvent;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

/**
 * Adds a "Synchro Config" button to the create-world screen (top-left corner), so the config
 * can be set before the world exists.
 */
public class SynchroWorldCreateHook {

    /**
     * Placed at (4,4), top-left, where the pause screen uses bottom-left. Both hooks use the same
     * factory, so the two buttons stay alike.
     */
    public static void register() {
        ClientGuiEvent.INIT_POST.register((screen, access) -> {
            if (screen instanceof CreateWorldScreen)
                access.addRenderableWidget(SynchroPauseMenuHook.configButton(screen, 4, 4));
        });
    }
}
