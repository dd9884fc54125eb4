// Stand-in for Architectury API (not the real library): server tick event.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.server.MinecraftServer;

public interface TickEvent {
    Event<Server> SERVER_POST = new Event<>(Server.class);

    interface Server { void tick(MinecraftServer server); }
}
