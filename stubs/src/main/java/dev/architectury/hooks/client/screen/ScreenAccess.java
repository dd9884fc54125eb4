// Stand-in for Architectury API (not the real library): adds widgets to a screen.
package dev.architectury.hooks.client.screen;

import net.minecraft.client.gui.components.AbstractWidget;

public interface ScreenAccess {
    <T extends AbstractWidget> T addRenderableWidget(T widget);
}
