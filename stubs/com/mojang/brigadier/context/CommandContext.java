// Stand-in for Brigadier's CommandContext: the source running a command and its parsed arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // Integer or int goes unchecked; Brigadier checks every type and throws
        // IllegalArgumentException on a mismatch.
        if (type == Integer.class || type == int.class) {
            return (V) value;
        }
        return type.cast(value);
    }
}
