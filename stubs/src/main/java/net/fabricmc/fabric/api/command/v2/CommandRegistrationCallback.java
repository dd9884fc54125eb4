// Stand-in for Fabric API (not the real library): command hook.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import dev.architectury.event.Event;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public interface CommandRegistrationCallback {
    /**
     * Fabric types this field with its own Event class, not Architectury's.
     */
    Event<CommandRegistrationCallback> EVENT = new Event<>(CommandRegistrationCallback.class);

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context, Commands.CommandSelection selection);
}
