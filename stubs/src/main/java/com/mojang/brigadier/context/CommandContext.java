// Stand-in for Mojang Brigadier (not the real library): command context.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, String> arguments;

    public CommandContext(S source, Map<String, String> arguments) { this.source = source; this.arguments = arguments; }

    public S getSource() { return source; }

    /**
     * A missing argument gives null here, unlike Brigadier, which throws IllegalArgumentException.
     */
    public <V> V getArgument(String name, Class<V> type) { return type.cast(arguments.get(name)); }
}
