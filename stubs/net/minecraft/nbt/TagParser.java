// Stand-in for the game's TagParser: reads a tag from its text form ("SNBT"), e.g.
// {Name:"x",Count:3b,Tags:[a,b],Ids:[I;1,2]}.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: the whole text must be one compound tag */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        parser.skipWhitespace();
        if (parser.cursor < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (peek() != '}') {
            String key = key();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            tag.m_128365_(key, value());
            if (!separator()) {
                break;
            }
            skipWhitespace();
        }
        expect('}');
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        skipWhitespace();
        char next = peek();
        if (next == '{') {
            return compound();
        }
        if (next == '[') {
            return cursor + 2 < text.length() && text.charAt(cursor + 2) == ';' && text.charAt(cursor + 1) != '"' && text.charAt(cursor + 1) != '\''
                ? array() : list();
        }
        if (next == '"' || next == '\'') {
            return StringTag.m_129297_(quoted());
        }
        String word = unquoted();
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        return typed(word);
    }

    private ListTag list() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        skipWhitespace();
        int type = -1;
        while (peek() != ']') {
            int start = cursor;
            Tag element = value();
            if (type != -1 && element.m_7060_() != type) {
                cursor = start;
                throw error("Can't insert " + element.m_7060_() + " into list of " + type);
            }
            type = element.m_7060_();
            list.add(element);
            if (!separator()) {
                break;
            }
            skipWhitespace();
        }
        expect(']');
        return list;
    }

    private Tag array() throws CommandSyntaxException {
        expect('[');
        char type = text.charAt(cursor++);
        cursor++;
        // Only int arrays are read here, so [B; and [L; throw, while the game's parser builds byte
        // and long arrays from them.
        if (type != 'I') {
            cursor -= 2;
            throw error("Invalid array type '" + type + "'");
        }
        List<Integer> values = new ArrayList<>();
        skipWhitespace();
        while (peek() != ']') {
            int start = cursor;
            if (!(value() instanceof IntTag element)) {
                cursor = start;
                throw error("Can't insert a non-int into an int array");
            }
            values.add(element.m_7047_());
            if (!separator()) {
                break;
            }
            skipWhitespace();
        }
        expect(']');
        return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
    }

    private Tag typed(String word) {
        try {
            if (FLOAT.matcher(word).matches()) {
                return FloatTag.m_128566_(Float.parseFloat(word.substring(0, word.length() - 1)));
            }
            if (BYTE.matcher(word).matches()) {
                return ByteTag.m_128266_(Byte.parseByte(word.substring(0, word.length() - 1)));
            }
            if (LONG.matcher(word).matches()) {
                return LongTag.m_128882_(Long.parseLong(word.substring(0, word.length() - 1)));
            }
            if (SHORT.matcher(word).matches()) {
                return ShortTag.m_129258_(Short.parseShort(word.substring(0, word.length() - 1)));
            }
            if (INT.matcher(word).matches()) {
                return IntTag.m_128679_(Integer.parseInt(word));
            }
            if (DOUBLE.matcher(word).matches()) {
                return DoubleTag.m_128500_(Double.parseDouble(word.substring(0, word.length() - 1)));
            }
            if (DOUBLE_NO_SUFFIX.matcher(word).matches()) {
                return DoubleTag.m_128500_(Double.parseDouble(word));
            }
            if (word.equalsIgnoreCase("true")) {
                return ByteTag.m_128273_(true);
            }
            if (word.equalsIgnoreCase("false")) {
                return ByteTag.m_128273_(false);
            }
        } catch (NumberFormatException outOfRange) {
            // As the game does: a number too large for its type is read as text.
        }
        return StringTag.m_129297_(word);
    }

    private String key() throws CommandSyntaxException {
        skipWhitespace();
        char next = peek();
        return next == '"' || next == '\'' ? quoted() : unquoted();
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(cursor++);
        StringBuilder result = new StringBuilder();
        while (cursor < text.length()) {
            char c = text.charAt(cursor++);
            if (c == '\\') {
                if (cursor >= text.length()) {
                    break;
                }
                char escaped = text.charAt(cursor++);
                if (escaped != quote && escaped != '\\') {
                    cursor--;
                    throw error("Invalid escape sequence '\\" + escaped + "' in quoted string");
                }
                result.append(escaped);
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String unquoted() {
        int start = cursor;
        while (cursor < text.length() && allowedUnquoted(text.charAt(cursor))) {
            cursor++;
        }
        return text.substring(start, cursor);
    }

    private static boolean allowedUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads a comma if there is one; false at the end of a compound, list or array. */
    private boolean separator() {
        skipWhitespace();
        if (peek() == ',') {
            cursor++;
            return true;
        }
        return false;
    }

    private void expect(char wanted) throws CommandSyntaxException {
        skipWhitespace();
        if (peek() != wanted) {
            throw error("Expected '" + wanted + "'");
        }
        cursor++;
    }

    private char peek() {
        return cursor < text.length() ? text.charAt(cursor) : '\0';
    }

    private void skipWhitespace() {
        while (cursor < text.length() && Character.isWhitespace(text.charAt(cursor))) {
            cursor++;
        }
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, text, cursor);
    }
}
