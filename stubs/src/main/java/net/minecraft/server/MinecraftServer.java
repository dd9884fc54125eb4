// Stand-in for Minecraft (not the real game): integrated server and task queue.
package net.minecraft.server;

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
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        overworld.tick(() -> true);
    }
}
