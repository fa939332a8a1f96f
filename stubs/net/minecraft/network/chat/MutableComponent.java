// Stand-in for the game's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;
    /** A translation's fallback text, or null. */
    private String fallback;

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args.clone());
    }

    static MutableComponent copyOf(Component source) {
        MutableComponent copy = source instanceof MutableComponent mutable
                ? new MutableComponent(mutable.text, mutable.key, mutable.args.clone())
                : literal(source.contentText());
        copy.style = source.m_7383_();
        if (source instanceof MutableComponent mutable) copy.fallback = mutable.fallback;
        copy.siblings.addAll(source.m_7360_());
        return copy;
    }

    /** The translation key, or null for a literal. */
    public String key() {
        return key;
    }

    /** A translation reads as its text in the language in use, else its fallback, else its key. */
    @Override
    public String contentText() {
        if (key == null) return text;
        Language language = Language.m_128107_();
        return fill(fallback != null ? language.m_118919_(key, fallback) : language.m_6834_(key));
    }

    /**
     * The template with each %s or %n$s replaced by its argument (a component by its text) and %% by %;
     * a template with any other placeholder, or one past the arguments, reads as written.
     */
    private String fill(String template) {
        StringBuilder filled = new StringBuilder();
        Matcher placeholder = PLACEHOLDER.matcher(template);
        int end = 0;
        int next = 0;
        while (placeholder.find()) {
            filled.append(template, end, placeholder.start());
            end = placeholder.end();
            if (placeholder.group(2).equals("%") && placeholder.group(1) == null) {
                filled.append('%');
                continue;
            }
            int index = placeholder.group(1) != null ? Integer.parseInt(placeholder.group(1)) - 1 : next++;
            if (!placeholder.group(2).equals("s") || index < 0 || index >= args.length) return template;
            // An argument component is cut to its plain text here; the game keeps it as a part
            // with its own style.
            filled.append(args[index] instanceof Component part ? part.getString() : String.valueOf(args[index]));
        }
        return filled.append(template, end, template.length()).toString();
    }

    @Override
    public ComponentContents m_214077_() {
        return key != null ? new net.minecraft.network.chat.contents.TranslatableContents(key, fallback, args)
                : new net.minecraft.network.chat.contents.LiteralContents(text);
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    /** getSiblings: the live list, as the game's is, so callers may clear or change it */
    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    /** create: a component of the given contents, a literal or a translation */
    public static MutableComponent m_237204_(ComponentContents contents) {
        if (contents instanceof net.minecraft.network.chat.contents.TranslatableContents translatable) {
            MutableComponent result = translatable(translatable.m_237508_(), translatable.m_237523_());
            result.fallback = translatable.m_264577_();
            return result;
        }
        // Any other contents become an empty literal here; the game's create keeps the contents it
        // is given.
        return literal(contents instanceof net.minecraft.network.chat.contents.LiteralContents literal ? literal.text() : "");
    }

    /** withStyle: the given style laid over this one */
    public MutableComponent m_130948_(Style applied) {
        style = applied.m_131146_(style);
        return this;
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append a literal */
    public MutableComponent m_130946_(String sibling) {
        return m_7220_(Component.m_237113_(sibling));
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131157_(format);
        return this;
    }

    /** withStyle, through a function of the current style */
    public MutableComponent m_130938_(java.util.function.UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    /** withStyle, several at once */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        style = style.m_131152_(formats);
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that && Objects.equals(that.text, text) && Objects.equals(that.key, key)
                && Arrays.equals(that.args, args) && that.style.equals(style) && that.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return (key != null ? "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" : "literal{" + text + "}")
                + (siblings.isEmpty() ? "" : ", siblings=" + siblings) + (style.m_131179_() ? "" : ", " + style);
    }
}
