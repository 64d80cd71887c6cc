// Stand-in for Mojang's Brigadier (not served by any registry): the source and the arguments parsed for a command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> c) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument: " + name);
        // A wrong type throws ClassCastException here; Brigadier throws IllegalArgumentException.
        return c.cast(arguments.get(name));
    }
}
