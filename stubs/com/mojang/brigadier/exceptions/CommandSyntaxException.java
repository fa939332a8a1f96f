// Stand-in for Brigadier's CommandSyntaxException: a parse failure with its message and position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        // Brigadier shows ten characters before the cursor, then <--[HERE], not the whole input.
        return input == null || cursor < 0 ? super.getMessage() : super.getMessage() + " at position " + cursor + ": " + input;
    }

    public int getCursor() {
        return cursor;
    }
}
