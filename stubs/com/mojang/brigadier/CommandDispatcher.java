// Stand-in for Brigadier's CommandDispatcher: holds the command tree, and parses a line word by word
// down it (nodes the source may not use are skipped) and runs the command where the line ends.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Runs the line for the source; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = find(root, reader, source, arguments);
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return command.run(new CommandContext<>(source, input, arguments));
    }

    /** The command the rest of the line leads to from this node, or null where it leads nowhere. */
    private Command<S> find(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                    reader.getString(), reader.getCursor());
            }
            reader.setCursor(reader.getCursor() + 1);
        }
        int start = reader.getCursor();
        CommandSyntaxException failure = null;
        // Children are tried in registration order and the first to reach a command wins;
        // Brigadier tries only a literal whose word matches, when one does.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            Map<String, Object> tried = new HashMap<>(arguments);
            try {
                child.parse(reader, tried);
            } catch (CommandSyntaxException error) {
                // Another word is no fault of the line; an argument that cannot be read is.
                if (!(child instanceof LiteralCommandNode) && failure == null) {
                    failure = error;
                }
                reader.setCursor(start);
                continue;
            }
            try {
                Command<S> command = find(child, reader, source, tried);
                if (command != null) {
                    arguments.putAll(tried);
                    return command;
                }
            } catch (CommandSyntaxException error) {
                failure = failure == null ? error : failure;
            }
            reader.setCursor(start);
        }
        if (failure != null) {
            throw failure;
        }
        throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start);
    }
}
