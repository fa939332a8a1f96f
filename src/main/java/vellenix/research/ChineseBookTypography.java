/*
 * Reformats mixed Chinese text for zh_cn and zh_tw into book style and returns, with the new text,
 * an origins array giving each output char's index in the input, or -1 for an inserted space.
 * Spans that must not change (caller ranges, custom phrases, technical strings, English words,
 * numbers) are first swapped for one placeholder char each, recorded in State.tokens with their
 * text, origins and boundary classes. Regex passes then convert punctuation, ellipses, dashes and
 * quotes and trim spaces without touching protected text; spaces() adds gaps by boundary class,
 * and result() expands the placeholders back.
 */
package vellenix.research;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Deterministic Chinese formatting pipeline. Placeholders keep protected text stable while
 * character offsets map back to the original text.
 */
public final class ChineseBookTypography {
    private static final String HAN = "\\p{IsHan}";
    private ChineseBookTypography() {}

    /**
     * start and end are a half-open span of offsets into the input text; left and right are the
     * boundary classes spaces() sees on each side of that span.
     */
    public record Range(int start, int end, char left, char right) {}
    /**
     * origins has one entry per char of text.
     */
    public record Result(String text, int[] origins) {}
    /**
     * A protected span: its original text, the origins of those chars, and the boundary class it
     * presents on each side.
     */
    private record Token(String text, int[] origins, char left, char right) {}
    private static final Pattern ENGLISH = Pattern.compile(
            "(?<![A-Za-z0-9_])[A-Za-z][A-Za-z0-9_]*(?:[-'][A-Za-z0-9_]+)*");
    private static final Pattern NUMBER = Pattern.compile(
            "(?<![0-9.])[+-]?(?:\\d{1,3}(?:,\\d{3})+|\\d+)(?:\\.\\d+)*"
                    + "(?:[–~～-]\\d+(?:\\.\\d+)*)?");
    private static final List<Pattern> TECHNICAL = List.of(
            Pattern.compile("(?m)^(?=[ .RLN]*[RLN])[ .RLN]+$"),
            Pattern.compile("(?<![A-Za-z0-9_])(?:https?://|www\\.)"
                    + "[A-Za-z0-9_~:/?#\\[\\]@!$&'()*+,;=%.-]*[A-Za-z0-9_~/#=%-]"
                    + "|(?<![A-Za-z0-9_])[A-Za-z][A-Za-z0-9.-]*\\.(?:us|com|org|net)(?:/"
                    + "[A-Za-z0-9_./-]*[A-Za-z0-9_/-])?"),
            Pattern.compile("(?<![A-Za-z0-9_])[a-z_][a-z0-9_]*:[a-z_][a-z0-9_/-]*"
                    + "(?:\\.[a-z0-9_/-]+)*"),
            Pattern.compile("(?<![A-Za-z0-9_])(?:[A-Z]\\.)+[A-Za-z]+"),
            Pattern.compile("%(?:\\d+\\$)?[-#+ 0,(]*\\d*(?:\\.\\d+)?[A-Za-z%]"),
            Pattern.compile("\\[[A-Za-z][A-Za-z0-9 _-]*\\]"),
            Pattern.compile("(?<=[\\]】])-(?=[\\[【])"), Pattern.compile("(?<![A-Za-z0-9_])\\d+(?:[xX×]\\d+)+"));
    public static boolean chinese(String locale) { return "zh_cn".equals(locale) || "zh_tw".equals(locale); }
    public static boolean han(int codePoint) { return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN; }
    /**
     * 'H' for Han, 'E' for ASCII letters, 'N' for any Unicode digit, and 0 for everything else,
     * including spaces and punctuation, which never trigger spacing.
     */
    private static char edge(int codePoint) {
        return han(codePoint) ? 'H' : codePoint < 128 && Character.isLetter(codePoint) ? 'E'
                : Character.isDigit(codePoint) ? 'N' : 0;
    }

    public static String normalize(String text, String locale) {
        return normalize(text, locale, List.of(), List.of()).text();
    }

    public static Result normalize(String text, String locale, List<String> phrases, List<Range> ranges) {
        State state = new State(text);
        boolean hasHan = text.codePoints().anyMatch(ChineseBookTypography::han);
        // Non-Chinese locales, and text with no Han and no ranges, come back unchanged with
        // identity origins.
        if (!chinese(locale) || !hasHan && ranges.isEmpty()) return state.result();
        // Ranges go from the highest start down because each keep shrinks its span to one char;
        // working backwards leaves the offsets of earlier ranges valid.
        ranges.stream().sorted(Comparator.comparingInt(Range::start).reversed())
                .forEach(r -> state.keep(r.start(), r.end(), r.left(), r.right()));
        // Without Han only the ranges are protected and spaced; no punctuation is converted.
        if (!hasHan) { state.spaces(); return state.result(); }
        // Custom phrases declare their own boundaries and remain atomic.
        for (String phrase : phrases) {
            // The phrase is matched literally and takes its boundary classes from its first and
            // last code points; empty phrases are skipped because codePointAt(0) would throw.
            if (!phrase.isEmpty()) state.keep(Pattern.compile(Pattern.quote(phrase)),
                    edge(phrase.codePointAt(0)), edge(phrase.codePointBefore(phrase.length())));
        }
        // Patterns 1 to 3 (web addresses and domains, lowercase ids with a colon, dotted capital
        // initials) space like English; the rest, such as format specifiers, bracketed tags, sizes
        // like 3x4 and lines of R, L, N and dots, get no class.
        for (int i = 0; i < TECHNICAL.size(); i++)
            state.keep(TECHNICAL.get(i), i >= 1 && i <= 3 ? 'E' : 0, i >= 1 && i <= 3 ? 'E' : 0);
        // Bracketed tags are already placeholders, so pattern 6 cannot see the brackets around a
        // hyphen; this protects a hyphen between a token ending in ']' and one starting with '[',
        // as in "[Shift]-[Click]", so the dash pass leaves it. state.text still holds the matched
        // text until replace ends, so m's offsets index it directly.
        state.replace(Pattern.compile("-"), m -> {
            int start = m.start();
            return start > 0 && start + 1 < state.text.length()
                    && state.tokenEnds(start - 1, "]") && state.tokenStarts(start + 1, "[")
                    ? state.protectMatch(m, (char) 0, (char) 0) : "-";
        });
        // Protects the dot of a fraction such as ".5" right after a Han char or letter so it is
        // not turned into 。; with no left class, no space goes before it.
        state.keep(Pattern.compile("(?<=[\\p{IsHan}A-Za-z])\\.\\d+"), (char) 0, 'N');
        // English runs before numbers so digits inside words such as "mp3" stay with the word.
        state.keep(ENGLISH, 'E', 'E');
        // A standalone leading-dot decimal like ".5" or "-.5"; the lookbehind skips placeholders,
        // which are private-use chars.
        state.keep(Pattern.compile("(?<![\\p{IsHan}A-Za-z0-9_.\\p{Co}])[+-]?\\.\\d+"), 'N', 'N');
        // Keeps numbers such as "1,000.5" or "3–5" whole so their commas and dots are not
        // converted.
        state.keep(NUMBER, 'N', 'N');
        // Exactly two ellipsis characters and two em dashes, with ASCII spaces around the dash
        // normalized away.
        state.replace(Pattern.compile("\\.{2,}|…+"), m -> "……");
        // Example: "中 - 文" becomes "中——文"; a lone hyphen also becomes the pair.
        state.replace(Pattern.compile("[ \\t]*[-—]+[ \\t]*"), m -> "——");
        String from = ",.!?;:()[]", to = "，。！？；：（）【】";
        // Each char maps by position, so '.' at index 1 becomes '。'; from and to must stay
        // aligned.
        state.replace(Pattern.compile("[,\\.!?;:()\\[\\]]"), m -> String.valueOf(to.charAt(from.indexOf(m.group()))));
        state.quotes();
        // These removals follow quote conversion so curly quotes count as opening or closing
        // punctuation.
        state.replace(Pattern.compile("(?<=\\p{IsHan})[ \\t]+(?=\\p{IsHan})"), m -> "");
        state.replace(Pattern.compile("(?<=\\S)[ \\t]+(?=[，。！？；：、）】”’])"), m -> "");
        state.replace(Pattern.compile("(?<=[，。！？；：、（【“‘])[ \\t]+"), m -> "");
        state.spaces();
        return state.result();
    }
    static final class State {
        /**
         * text and origins always have equal length; next only grows, and tokens maps each
         * placeholder to what it hides.
         */
        String text; int[] origins; int next = 0xf000; final Map<Character, Token> tokens = new HashMap<>();
        State(String value) { text = value; origins = new int[value.length()]; for (int i = 0; i < origins.length; i++) origins[i] = i; }
        String token(String source, int[] spans, char left, char right) {
            while (next <= 0xf8ff && (text.indexOf((char) next) >= 0 || tokens.containsKey((char) next))) next++;
            if (next > 0xf8ff) throw new IllegalArgumentException("Too many protected typography tokens");
            char id = (char) next++; tokens.put(id, new Token(source, spans, left, right)); return String.valueOf(id); }
        /**
         * The slice is taken from the current origins, so a token covering earlier placeholders
         * still maps to input offsets.
         */
        String protectMatch(Matcher m, char left, char right) { return token(m.group(), Arrays.copyOfRange(origins, m.start(), m.end()), left, right); }
        void keep(Pattern p, char left, char right) { replace(p, m -> protectMatch(m, left, right)); }
        /**
         * Offsets refer to the current text; empty, reversed or out-of-bounds spans are ignored.
         * The placeholder takes the origin of the span's first char.
         */
        void keep(int start, int end, char left, char right) {
            if (start < 0 || end > text.length() || end <= start) return;
            String value = token(text.substring(start, end), Arrays.copyOfRange(origins, start, end), left, right);
            String oldText = text; int[] oldOrigins = origins;
            text = oldText.substring(0, start) + value + oldText.substring(end);
            origins = new int[text.length()];
            System.arraycopy(oldOrigins, 0, origins, 0, start);
            origins[start] = oldOrigins[start];
            System.arraycopy(oldOrigins, end, origins, start + 1, oldOrigins.length - end);
        }
        /**
         * Untouched stretches and replacements equal to the match keep their origins; any other
         * replacement gives each of its chars the match start's origin, e.g. "..." at 4 becoming
         * "……" yields origins 4, 4.
         */
        void replace(Pattern pattern, Function<Matcher, String> function) {
            Matcher m = pattern.matcher(text); StringBuilder out = new StringBuilder(); List<Integer> offsets = new ArrayList<>(); int at = 0;
            while (m.find()) {
                append(out, offsets, text.substring(at, m.start()), origins, at);
                String replacement = function.apply(m);
                if (replacement.equals(m.group())) append(out, offsets, replacement, origins, m.start());
                else { out.append(replacement); for (int i = 0; i < replacement.length(); i++) offsets.add(origins[m.start()]); }
                at = m.end();
            }
            // When nothing matched, at stays 0 and text and origins are left as they are.
            if (at == 0) return; append(out, offsets, text.substring(at), origins, at);
            text = out.toString(); origins = offsets.stream().mapToInt(Integer::intValue).toArray(); }
        static void append(StringBuilder out, List<Integer> offsets, String value, int[] spans, int start) {
            out.append(value); for (int i = 0; i < value.length(); i++) offsets.add(spans[start + i]); }
        /**
         * True only when the char at i is a placeholder whose hidden text ends with suffix.
         */
        boolean tokenEnds(int i, String suffix) { Token t = tokens.get(text.charAt(i)); return t != null && t.text().endsWith(suffix); }
        boolean tokenStarts(int i, String prefix) { Token t = tokens.get(text.charAt(i)); return t != null && t.text().startsWith(prefix); }
        /**
         * A straight quote closes the nearest open quote of the same char, otherwise opens one;
         * closed pairs at even depth become “ ”, odd depth ‘ ’, so "x 'y'" in double quotes gives
         * “x ‘y’”. Replacements are one char for one, so origins stay valid, and unpaired quotes
         * are unchanged.
         */
        void quotes() {
            record Open(char kind, int offset, int depth) {}
            ArrayDeque<Open> stack = new ArrayDeque<>();
            char[] value = text.toCharArray();
            for (int i = 0; i < value.length; i++) {
                char c = value[i];
                if (c == '“' || c == '‘') stack.push(new Open(c, i, stack.size()));
                else if (c == '”' || c == '’') { if (!stack.isEmpty() && stack.peek().kind() == (c == '”' ? '“' : '‘')) stack.pop(); }
                else if (c == '"' || c == '\'') {
                    if (!stack.isEmpty() && stack.peek().kind() == c) { var open = stack.pop(); boolean outer = open.depth() % 2 == 0;
                        value[open.offset()] = outer ? '“' : '‘'; value[i] = outer ? '”' : '’'; }
                    else stack.push(new Open(c, i, stack.size())); }
            }
            text = new String(value);
        }
        /**
         * A placeholder reports its stored class; otherwise the code point starting at i (left) or
         * ending at i (right) is classified, keeping surrogate pairs whole.
         */
        char boundary(int i, boolean left) {
            Token t = tokens.get(text.charAt(i));
            return t == null ? edge(left ? text.codePointAt(i) : text.codePointBefore(i + 1)) : left ? t.left() : t.right();
        }
        /**
         * A space with origin -1 goes between 'H' and 'E' either way round, and between a
         * caller-supplied 'A' and 'H', 'E', 'N' or 'A'; an existing space has class 0, so none is
         * doubled.
         */
        void spaces() {
            StringBuilder out = new StringBuilder(); List<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < text.length(); i++) {
                if (i > 0) {
                    char a = boundary(i - 1, false), b = boundary(i, true);
                    if ((a == 'H' && b == 'E') || (a == 'E' && b == 'H')
                            || (a == 'A' && "HENA".indexOf(b) >= 0 && b != 0)
                            || (b == 'A' && "HENA".indexOf(a) >= 0 && a != 0)) {
                        out.append(' '); offsets.add(-1); }
                }
                out.append(text.charAt(i)); offsets.add(origins[i]);
            }
            text = out.toString(); origins = offsets.stream().mapToInt(Integer::intValue).toArray();
        }
        /**
         * Recursive because a token's text can itself contain placeholders, such as a phrase
         * spanning a caller range.
         */
        void expand(String value, int[] spans, StringBuilder out, List<Integer> offsets) {
            for (int i = 0; i < value.length(); i++) { Token t = tokens.get(value.charAt(i));
                if (t != null) expand(t.text(), t.origins(), out, offsets);
                else { out.append(value.charAt(i)); offsets.add(spans[i]); } }
        }
        Result result() { StringBuilder out = new StringBuilder(); List<Integer> offsets = new ArrayList<>();
            expand(text, origins, out, offsets); return new Result(out.toString(), offsets.stream().mapToInt(Integer::intValue).toArray()); }
    }
}
