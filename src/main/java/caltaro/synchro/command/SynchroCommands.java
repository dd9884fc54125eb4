/*
 * Registers the /synchro command tree with Brigadier. Its one subcommand re-reads the config and
 * reports back to whoever ran it.
 */
package caltaro.synchro.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import caltaro.synchro.SynchroConfig;

/**
 * The /synchro command: "reload" re-reads the config file (operators only).
 */
public final class SynchroCommands {
    private SynchroCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 is the standard operator level, so other players never see "reload"
        // as an option.
        dispatcher.register(Commands.literal("synchro")
                .then(Commands.literal("reload")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            // If load throws, the exception ends the command before the success
                            // message.
                            SynchroConfig.load();
                            // The true argument also sends the message to other operators.
                            context.getSource().sendSuccess(() -> Component.literal("Synchro config reloaded."), true);
                            // Brigadier reads 1 as one successful execution.
                            return 1;
                        })));
    }
}
