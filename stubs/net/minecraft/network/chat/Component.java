// Stand-in for the game's Component: a piece of chat text, literal or a translation key with its
// arguments, with a style and appended siblings; a translation reads in the language in use.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The text of this part alone: the literal, or a translation's text with its arguments in. */
    String contentText();

    /** getContents */
    default ComponentContents m_214077_() {
        // A component not overriding this reads as a literal of its text; in the game each
        // component reports its own contents.
        return new net.minecraft.network.chat.contents.LiteralContents(contentText());
    }

    /** getString: this part and its siblings as plain text */
    default String getString() {
        StringBuilder text = new StringBuilder(contentText());
        for (Component sibling : m_7360_()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /**
     * visit: walks this part, then its siblings, each with its own style laid over the style it
     * sits in; stops at the first present result.
     */
    @Override
    default <T> java.util.Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        java.util.Optional<T> result = consumer.m_7164_(style, contentText());
        if (result.isPresent()) {
            return result;
        }
        for (Component sibling : m_7360_()) {
            result = sibling.m_7451_(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return java.util.Optional.empty();
    }

    /** getVisualOrderText: the text one code point at a time with its style */
    default net.minecraft.util.FormattedCharSequence m_7532_() {
        return sink -> m_7451_((style, part) -> net.minecraft.util.StringDecomposer.m_14346_(part, style, sink)
                ? java.util.Optional.<Boolean>empty() : java.util.Optional.of(false), Style.f_131099_).isEmpty();
    }

    /** copy */
    default MutableComponent m_6881_() {
        return MutableComponent.copyOf(this);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        // A literal of empty text here; the game's empty component holds its own empty contents,
        // not a literal.
        return MutableComponent.literal("");
    }

    /** Serializer: components to and from the game's JSON text form. */
    final class Serializer {
        private static final String[] FORMATS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
        private static final net.minecraft.ChatFormatting[] FORMAT_CODES = {net.minecraft.ChatFormatting.BOLD,
                net.minecraft.ChatFormatting.ITALIC, net.minecraft.ChatFormatting.UNDERLINE,
                net.minecraft.ChatFormatting.STRIKETHROUGH, net.minecraft.ChatFormatting.OBFUSCATED};

        private Serializer() {
        }

        /** toJsonTree: an object with text or translate (and with, fallback), its style keys and extra */
        public static com.google.gson.JsonElement m_130716_(Component component) {
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            if (component.m_214077_() instanceof net.minecraft.network.chat.contents.TranslatableContents translation) {
                json.addProperty("translate", translation.m_237508_());
                if (translation.m_264577_() != null) json.addProperty("fallback", translation.m_264577_());
                if (translation.m_237523_().length > 0) {
                    com.google.gson.JsonArray with = new com.google.gson.JsonArray();
                    for (Object argument : translation.m_237523_()) {
                        // Numbers and booleans go out as JSON numbers and booleans here; the game
                        // writes every non-component argument as a string.
                        if (argument instanceof Component part) with.add(m_130716_(part));
                        else if (argument instanceof Number number) with.add(number);
                        else if (argument instanceof Boolean bool) with.add(bool);
                        else with.add(String.valueOf(argument));
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", component.contentText());
            }
            style(component.m_7383_(), json);
            if (!component.m_7360_().isEmpty()) {
                com.google.gson.JsonArray extra = new com.google.gson.JsonArray();
                for (Component sibling : component.m_7360_()) extra.add(m_130716_(sibling));
                json.add("extra", extra);
            }
            return json;
        }

        private static void style(Style style, com.google.gson.JsonObject json) {
            TextColor color = style.m_131135_();
            if (color != null) json.addProperty("color", color.toString());
            for (int index = 0; index < FORMATS.length; index++) {
                if (style.has(FORMAT_CODES[index])) json.addProperty(FORMATS[index], true);
            }
            if (style.m_131189_() != null) json.addProperty("insertion", style.m_131189_());
            if (style.m_131182_() != null) {
                com.google.gson.JsonObject click = new com.google.gson.JsonObject();
                click.addProperty("action", style.m_131182_().m_130622_().name().toLowerCase(java.util.Locale.ROOT));
                click.addProperty("value", style.m_131182_().m_130623_());
                json.add("clickEvent", click);
            }
            HoverEvent hover = style.m_131186_();
            if (hover != null) {
                com.google.gson.JsonObject event = new com.google.gson.JsonObject();
                event.addProperty("action", hover.m_130820_().toString());
                Component text = hover.m_130823_(HoverEvent.Action.f_130831_);
                HoverEvent.ItemStackInfo item = hover.m_130823_(HoverEvent.Action.f_130832_);
                if (text != null) {
                    event.add("contents", m_130716_(text));
                } else if (item != null) {
                    com.google.gson.JsonObject contents = new com.google.gson.JsonObject();
                    contents.addProperty("id", String.valueOf(net.minecraftforge.registries.ForgeRegistries.ITEMS
                            .getKey(item.stack().m_41720_())));
                    // The game also writes the stack's tag; only id and count are written here.
                    if (item.stack().m_41613_() != 1) contents.addProperty("count", item.stack().m_41613_());
                    event.add("contents", contents);
                }
                json.add("hoverEvent", event);
            }
            if (style.m_131192_() != null) json.addProperty("font", style.m_131192_().toString());
        }

        /**
         * fromJson: a string is a literal, an array is its first element with the rest appended, an
         * object is read as m_130716_ writes it. Unknown click or hover actions are dropped, as the game
         * drops them; anything else malformed throws JsonParseException.
         */
        public static MutableComponent m_130691_(com.google.gson.JsonElement json) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent result = null;
                for (com.google.gson.JsonElement element : json.getAsJsonArray()) {
                    MutableComponent part = m_130691_(element);
                    if (result == null) result = part;
                    else result.m_7220_(part);
                }
                if (result == null) throw new com.google.gson.JsonParseException("Unexpected empty array of components");
                return result;
            }
            com.google.gson.JsonObject object = json.getAsJsonObject();
            MutableComponent result;
            if (object.has("text")) {
                result = Component.m_237113_(object.get("text").getAsString());
            } else if (object.has("translate")) {
                String fallback = object.has("fallback") ? object.get("fallback").getAsString() : null;
                Object[] arguments = new Object[0];
                if (object.has("with")) {
                    com.google.gson.JsonArray with = object.getAsJsonArray("with");
                    arguments = new Object[with.size()];
                    for (int index = 0; index < arguments.length; index++) {
                        com.google.gson.JsonElement argument = with.get(index);
                        // A number, boolean or plain text object stays a literal component here;
                        // the game unwraps an unstyled literal without siblings into its string.
                        arguments[index] = argument.isJsonPrimitive() && argument.getAsJsonPrimitive().isString()
                                ? argument.getAsString() : m_130691_(argument);
                    }
                }
                result = MutableComponent.m_237204_(new net.minecraft.network.chat.contents.TranslatableContents(
                        object.get("translate").getAsString(), fallback, arguments));
            } else {
                // Score, selector, keybind and nbt objects throw here; the game reads them.
                throw new com.google.gson.JsonParseException("Don't know how to turn " + json + " into a Component");
            }
            result.m_6270_(style(object));
            if (object.has("extra")) {
                com.google.gson.JsonArray extra = object.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new com.google.gson.JsonParseException("Unexpected empty array of components");
                for (com.google.gson.JsonElement element : extra) result.m_7220_(m_130691_(element));
            }
            return result;
        }

        private static Style style(com.google.gson.JsonObject object) {
            Style style = Style.f_131099_;
            if (object.has("color")) {
                String name = object.get("color").getAsString();
                if (name.startsWith("#")) {
                    // A hex colour that fails to parse throws NumberFormatException here, while
                    // the game's colour parser gives no colour.
                    style = style.m_178520_(Integer.parseInt(name.substring(1), 16));
                } else {
                    net.minecraft.ChatFormatting format = null;
                    for (net.minecraft.ChatFormatting candidate : net.minecraft.ChatFormatting.values()) {
                        if (candidate.m_126664_() && candidate.name().toLowerCase(java.util.Locale.ROOT).equals(name)) format = candidate;
                    }
                    // An unknown colour name throws here; the game drops the colour instead.
                    if (format == null) throw new com.google.gson.JsonParseException("Invalid color name: " + name);
                    style = style.m_131140_(format);
                }
            }
            for (int index = 0; index < FORMATS.length; index++) {
                // A false flag is ignored here; the game keeps an explicit false, which overrides
                // a parent's format.
                if (object.has(FORMATS[index]) && object.get(FORMATS[index]).getAsBoolean()) style = style.m_131157_(FORMAT_CODES[index]);
            }
            if (object.has("insertion")) style = style.m_131138_(object.get("insertion").getAsString());
            if (object.has("clickEvent")) {
                com.google.gson.JsonObject click = object.getAsJsonObject("clickEvent");
                String action = click.has("action") ? click.get("action").getAsString() : "";
                for (ClickEvent.Action candidate : ClickEvent.Action.values()) {
                    if (candidate.name().toLowerCase(java.util.Locale.ROOT).equals(action) && click.has("value")) {
                        style = style.m_131142_(new ClickEvent(candidate, click.get("value").getAsString()));
                    }
                }
            }
            if (object.has("hoverEvent")) {
                com.google.gson.JsonObject hover = object.getAsJsonObject("hoverEvent");
                // Only show_text and show_item are known here, so show_entity is dropped; the game
                // reads it.
                HoverEvent.Action<?> action = HoverEvent.Action.byName(hover.has("action") ? hover.get("action").getAsString() : "");
                com.google.gson.JsonElement contents = hover.has("contents") ? hover.get("contents") : hover.get("value");
                if (action == HoverEvent.Action.f_130831_ && contents != null) {
                    style = style.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, m_130691_(contents)));
                } else if (action == HoverEvent.Action.f_130832_ && contents != null) {
                    // A string here is taken as the item id and tag is never read; the game reads
                    // a legacy value as the item in NBT text form and also reads tag.
                    String id = contents.isJsonPrimitive() ? contents.getAsString() : contents.getAsJsonObject().get("id").getAsString();
                    int count = contents.isJsonObject() && contents.getAsJsonObject().has("count")
                            ? contents.getAsJsonObject().get("count").getAsInt() : 1;
                    net.minecraft.world.item.Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                            new net.minecraft.resources.ResourceLocation(id));
                    if (item != null) {
                        style = style.m_131144_(new HoverEvent(HoverEvent.Action.f_130832_,
                                new HoverEvent.ItemStackInfo(new net.minecraft.world.item.ItemStack(item, count))));
                    }
                }
            }
            if (object.has("font")) style = style.m_131150_(new net.minecraft.resources.ResourceLocation(object.get("font").getAsString()));
            return style;
        }
    }
}
