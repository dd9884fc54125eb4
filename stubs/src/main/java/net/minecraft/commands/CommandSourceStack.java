// Stand-in for Minecraft (not the real game): command source and permission.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public record CommandSourceStack(Entity getEntity, int permissionLevel) {
    public ServerPlayer getPlayer() { return getEntity instanceof ServerPlayer p ? p : null; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    /**
     * The admin broadcast is ignored here, while Minecraft also relays success messages to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { sendFailure(message.get()); }
    public void sendFailure(Component message) { if (getPlayer() != null) getPlayer().displayClientMessage(message, false); }
}
