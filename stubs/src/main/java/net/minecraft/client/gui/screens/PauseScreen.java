// Stand-in for Minecraft client (not the real library): game menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) { super(Component.literal("Game Menu")); }
}
