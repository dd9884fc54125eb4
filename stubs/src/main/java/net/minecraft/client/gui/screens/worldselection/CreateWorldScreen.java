// Stand-in for Minecraft client (not the real library): create-world screen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen parent;

    public CreateWorldScreen(Screen parent) {
        super(Component.literal("Create New World"));
        this.parent = parent;
    }

    public void onClose() { minecraft.setScreen(parent); }
}
