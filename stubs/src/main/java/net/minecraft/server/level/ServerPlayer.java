// Stand-in for Minecraft (not the real game): server player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public int permissionLevel = 4;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, level.getSharedSpawnPos(), 0, profile); this.server = server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public MinecraftServer getServer() { return server; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, permissionLevel); }
    public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); }
    public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); }

    /**
     * Copies only inventory, health and effects, and only when alive; Minecraft also honours
     * keepInventory and carries the ender chest.
     */
    public void restoreFrom(ServerPlayer that, boolean alive) {
        // One exit only, so injections at TAIL run after death too.
        if (alive) {
            for (int i = 0; i < 41; i++) getInventory().setItem(i, that.getInventory().getItem(i));
            setHealth(that.getHealth());
            getActiveEffectsMap().putAll(that.getActiveEffectsMap());
        }
    }
}
