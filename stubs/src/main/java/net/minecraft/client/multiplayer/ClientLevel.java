// Stand-in for Minecraft client (not the real library): client world.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final GameRules gameRules = new GameRules();
    public ClientLevel(RegistryAccess registryAccess) { super(registryAccess, true); }
    public void addEntity(Entity entity) { entities.put(entity.getId(), entity); }
    /**
     * Day time advances here even with the daylight cycle off, unlike Minecraft.
     */
    public void tickTime() { gameTime++; dayTime++; }
    public GameRules getGameRules() { return gameRules; }
}
