// Stand-in for Minecraft (not the real game): integrated server and task queue.
package net.minecraft.server;

import dev.architectury.event.events.common.TickEvent;
import java.util.*;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final GameRules gameRules = new GameRules();
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED, null);

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public Commands getCommands() { return commands; }
    private boolean onServerThread;
    /** As on the real server: a task sent from the server thread runs at once, others wait for the next tick. */
    public void execute(Runnable task) { if (onServerThread) task.run(); else tasks.add(task); }

    /** Queued tasks, the world, then the end-of-tick event, all on the server thread. */
    public void tickServer() {
        onServerThread = true;
        try {
            for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
            overworld.tick(() -> true);
            TickEvent.SERVER_POST.invoker().tick(this);
        } finally {
            onServerThread = false;
        }
    }
}
