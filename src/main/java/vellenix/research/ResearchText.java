package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The legacy book markup of research text: prose with &lt;BR&gt; line breaks, &lt;LINE&gt;
 * dividers and &lt;IMG&gt;texture:u:v:width:height:scale&lt;/IMG&gt; pictures.
 */
public final class ResearchText {
    /**
     * The reluctant match keeps two pictures in one text as two matches. Tags match in any letter
     * case.
     */
    private static final Pattern TOKEN = Pattern.compile("<BR>|<LINE>|<IMG>(.*?)</IMG>", Pattern.CASE_INSENSITIVE);

    public sealed interface Part permits Text, Break, Divider, Picture {
    }

    public record Text(String value) implements Part {
    }

    public record Break() implements Part {
    }

    public record Divider() implements Part {
    }

    public record Picture(String texture, int u, int v, int width, int height, float scale) implements Part {
        /** The left offset that centres the scaled picture in a column of the given width. */
        public int xOffset(int columnWidth) {
            // Ceil keeps a fractional scaled width from overrunning the column. For example, width
            // 100 at scale 0.5 in a 140-wide column gives 45.
            return (columnWidth - (int) Math.ceil(width * scale)) / 2;
        }
    }

    private ResearchText() {
    }

    /** The parts in reading order; a malformed picture stays in the prose as it was written. */
    public static List<Part> parseForDisplay(String markup) {
        List<Part> parts = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(markup);
        int start = 0;
        while (matcher.find()) {
            Part part = token(matcher);
            // A rejected picture leaves start where it was, so its text stays in the next run of
            // prose.
            if (part == null) continue;
            // Prose is added only when it is non-empty, so adjacent tokens add no empty Text.
            if (matcher.start() > start) parts.add(new Text(markup.substring(start, matcher.start())));
            parts.add(part);
            start = matcher.end();
        }
        if (start < markup.length()) parts.add(new Text(markup.substring(start)));
        return parts;
    }

    private static Part token(Matcher matcher) {
        String token = matcher.group();
        if (token.equalsIgnoreCase("<BR>")) return new Break();
        if (token.equalsIgnoreCase("<LINE>")) return new Divider();
        // The texture may hold a namespace colon, so the five numbers are taken from the end.
        String[] fields = matcher.group(1).split(":");
        // Fewer than six fields cannot hold a texture and five numbers.
        if (fields.length < 6) return null;
        // This counts the texture's fields. For example, "mod:tex.png:0:0:16:16:1" splits into 7
        // fields, so the first 2 are joined back into "mod:tex.png".
        int numbers = fields.length - 5;
        try {
            return new Picture(String.join(":", java.util.Arrays.copyOf(fields, numbers)),
                    Integer.parseInt(fields[numbers].trim()), Integer.parseInt(fields[numbers + 1].trim()),
                    Integer.parseInt(fields[numbers + 2].trim()), Integer.parseInt(fields[numbers + 3].trim()),
                    Float.parseFloat(fields[numbers + 4].trim()));
        } catch (NumberFormatException malformed) {
            return null;
        }
    }
}
