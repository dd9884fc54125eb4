// Stand-in for Minecraft client (not the real library): the client (server: the launcher's).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import standin.Launcher;

public class Minecraft {
    public static Consumer<Screen> afterScreenInit = s -> {};
    private static Minecraft instance;
    private final List<Runnable> tasks = new ArrayList<>();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }
    public MinecraftServer getSingleplayerServer() { return Launcher.server; }
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        List<Runnable> now = List.copyOf(tasks);
        tasks.clear();
        now.forEach(Runnable::run);
        if (level != null) level.tickTime();
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next == null) return;
        // Every screen is laid out at a fixed 320 by 240 here, where Minecraft uses the window's
        // scaled size.
        next.init(this, 320, 240);
        afterScreenInit.accept(next);
    }
}
