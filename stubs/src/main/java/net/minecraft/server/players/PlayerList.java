// Stand-in for Minecraft (not the real game): players, saved data, respawn.
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Held in memory only, where Minecraft saves player data to files.
     */
    private final Map<UUID, CompoundTag> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findAny().orElse(null); }
    public void placeNewPlayer(ServerPlayer player) { load(player); players.add(player); player.level().addFreshEntity(player); }
    public void save(ServerPlayer player) { saved.put(player.getUUID(), player.saveWithoutId(new CompoundTag())); }

    public CompoundTag load(ServerPlayer player) {
        CompoundTag tag = saved.get(player.getUUID());
        if (tag != null) player.load(tag.copy());
        return tag;
    }

    public void remove(ServerPlayer player) {
        save(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /**
     * Dead players stay at the shared spawn; Minecraft first seeks their bed or anchor point.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        ServerPlayer p = new ServerPlayer(server, old.serverLevel(), old.getGameProfile());
        p.setId(old.getId());
        p.restoreFrom(old, alive);
        if (alive) p.teleportTo(old.getX(), old.getY(), old.getZ());
        old.serverLevel().removePlayerImmediately(old, Entity.RemovalReason.DISCARDED);
        p.level().addFreshEntity(p);
        players.set(players.indexOf(old), p);
        return p;
    }
}
