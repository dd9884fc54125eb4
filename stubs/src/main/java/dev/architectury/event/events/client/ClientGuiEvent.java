// Stand-in for Architectury API (not the real library): HUD and screen-init events.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.hooks.client.screen.ScreenAccess;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = new Event<>(RenderHud.class);
    Event<ScreenInitPost> INIT_POST = new Event<>(ScreenInitPost.class);

    interface RenderHud { void renderHud(GuiGraphics graphics, DeltaTracker delta); }

    interface ScreenInitPost { void init(Screen screen, ScreenAccess access); }
}
