package caltaro.synchro.client.gui;

import dev.architectury.event.events.client.ClientGuiEvent;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import caltaro.synchro.screen.SynchroConfigScreen;

/**
 * Adds a "Synchro Config" button to the pause screen (bottom-left corner).
 */
public class SynchroPauseMenuHook {

    /**
     * Fires after every screen init, so the button is added again each time the screen rebuilds
     * its widgets. With a 20 px tall button, height - 24 leaves a 4 px gap at the bottom.
     */
    public static void register() {
        ClientGuiEvent.INIT_POST.register((screen, access) -> {
            if (screen instanceof PauseScreen)
                access.addRenderableWidget(configButton(screen, 4, screen.height - 24));
        });
    }

    /** The button both hooks add; closing the config screen returns to {@code parent}. */
    static SynchroButton configButton(Screen parent, int x, int y) {
        // A 90x20 button. The parent is captured when the button is made, so closing the config
        // screen returns to whichever screen added it.
        return new SynchroButton(x, y, 90, 20,
                Component.literal("Synchro Config").withStyle(ChatFormatting.AQUA),
                btn -> Minecraft.getInstance().setScreen(new SynchroConfigScreen(parent)));
    }
}
