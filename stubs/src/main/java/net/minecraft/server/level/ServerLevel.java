// Stand-in for Minecraft (not the real game): server overworld.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { super(server.registryAccess(), false); this.server = server; }

    public MinecraftServer getServer() { return server; }
    public GameRules getGameRules() { return server.getGameRules(); }
    /**
     * Fixed, unlike Minecraft, which reads the spawn from level data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, -60, 0); }
    public List<ServerPlayer> players() { return entities.values().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList(); }
    /** An integrated server has no spawn protection, and the flat world has no border. */
    public boolean mayInteract(net.minecraft.world.entity.player.Player player, BlockPos pos) { return true; }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { player.remove(reason); entities.remove(player.getId()); }

    /**
     * Tallies count by particle id and returns every player, where Minecraft counts only nearby
     * players sent a packet.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        events.merge("particle " + BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()), count, Integer::sum);
        return players().size();
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities.values())) if (!e.isRemoved()) e.tick();
        entities.values().removeIf(Entity::isRemoved);
    }
}
