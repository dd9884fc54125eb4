// Stand-in for Mojang Brigadier (not the real library): runs literal commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    /**
     * Input is split on spaces and each word must match one child node, so unlike Brigadier,
     * quoted or multi-word arguments are not parsed.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        Map<String, String> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            node = node.getChild(word);
            if (node == null || !node.getRequirement().test(source)) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            if (node instanceof RequiredArgumentBuilder<S, ?> argument) arguments.put(argument.getName(), word);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
