// Stand-in for Architectury API (not the real library): client tick event.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import net.minecraft.client.Minecraft;

public interface ClientTickEvent {
    Event<Client> CLIENT_POST = new Event<>(Client.class);

    interface Client { void tick(Minecraft client); }
}
