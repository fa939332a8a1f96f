/*
 * Builds client text components from Minecraft Component JSON extended with book-only keys.
 * decode() picks the active id, and content() dispatches on the keys it finds: amendment groups
 * and summaries, localized variants, aspects, research links and items. Any other node has its
 * children resolved recursively and goes to the standard serializer. Ids extend downward as path
 * suffixes, and each decoded node with an id gets a BookFlow marker in front of it. Link targets
 * are CHANGE_PAGE click events under LINK, and hidden() decides whether a research name shows as
 * "???".
 */
package vellenix.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.research.ResearchBookActions;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchRequirements;

import thaumcraft.api.aspects.AspectViews;
import thaumcraft.api.client.ClientAspectViews;

/**
 * Converts structured Minecraft Component JSON plus the small book-only
 * vocabulary used by entries into client-rendered text components.
 */
public final class BookComponents {
    /**
     * Prefix for CHANGE_PAGE targets, for example "thaumcraft:book/aspect/" plus the aspect name,
     * or "thaumcraft:book/research/" plus the encoded id, "#" and the encoded page.
     */
    public static final String LINK = "thaumcraft:book/";
    /**
     * Joined with the aspect name on the style of the icon glyph.
     */
    public static final String ICON = "thaumcraft:aspect_icon/";
    public static final int RESEARCH_COLOR = ChatFormatting.LIGHT_PURPLE.m_126665_();
    public static final int ICON_WIDTH = 9;
    public static final ResourceLocation ICON_FONT =
            ResourceLocation.parse("thaumcraft:book_inline");

    private BookComponents() {
    }

    public static Component decode(JsonElement element) {
        return decode(element, null);
    }

    public static Component decode(JsonElement element,
            String id) {
        return decode(element, id, AspectTextColorMode.DEFAULT);
    }

    public static Component decode(JsonElement element,
            String id, AspectTextColorMode aspectColors) {
        Objects.requireNonNull(aspectColors);
        // An "id" on the object overrides the inherited id. With {"id":"intro",...} the result is
        // the marker for "intro" followed by the content; with no id at all nothing is prepended.
        String currentId = element != null && element.isJsonObject()
                && element.getAsJsonObject().has("id")
                ? element.getAsJsonObject().get("id").getAsString() : id;
        Component result = content(element, currentId, aspectColors);
        return currentId == null ? result
                : Component.m_237119_().m_7220_(BookFlow.marker(currentId))
                        .m_7220_(result);
    }

    private static Component content(JsonElement element,
            String id, AspectTextColorMode aspectColors) {
        // Null input and JSON null both decode to an empty component.
        if (element == null || element.isJsonNull()) {
            return Component.m_237119_();
        }
        if (element.isJsonArray()) {
            MutableComponent result = Component.m_237119_();
            int index = 0;
            for (JsonElement child : element.getAsJsonArray()) {
                // Array children get ids "id/0", "id/1" and so on; index only advances while an id
                // exists.
                result.m_7220_(decode(child, id == null ? null
                        : id + "/" + index++, aspectColors));
            }
            return result;
        }
        if (element.isJsonPrimitive()) {
            return Component.m_237113_(element.getAsString());
        }

        // The node is copied because the branches below remove keys as they use them.
        JsonObject json = element.getAsJsonObject().deepCopy();
        json.remove("id");
        if (json.has("amendment_group")) {
            return BookAmendments.groupSummary(json);
        }
        // show_text hovers are decoded, so book keys inside tooltips are resolved, then serialized
        // back so the parse below sees standard JSON; both "contents" and "value" are accepted.
        if (json.has("hoverEvent")) {
            JsonObject event = json.getAsJsonObject("hoverEvent");
            if (event.has("action")
                    && event.get("action").getAsString().equals("show_text")) {
                String key = event.has("contents") ? "contents" : "value";
                if (event.has(key)) {
                    event.add(key, Component.Serializer.m_130716_(
                            decode(event.get(key))));
                }
            }
        }
        MutableComponent result;
        // Built by BookAmendments.compact: the hover must be present, and its contents become the
        // heading through the standard parser rather than decode().
        if (json.has("amendment_summary")) {
            json.remove("amendment_summary");
            JsonElement summary = json.remove("summary");
            Component body = decode(json.remove("extra"), null, aspectColors);
            JsonObject hover = json.remove("hoverEvent").getAsJsonObject();
            MutableComponent heading = Component.Serializer.m_130691_(
                    hover.get("contents"));
            Component specified = summary == null ? null
                    : decode(summary, null, aspectColors);
            result = BookAmendments.summary(
                    body, heading, specified);
        } else if (json.has("localized")) {
            JsonObject localized = json.remove("localized").getAsJsonObject();
            String locale = BookTypography.locale();
            // Falls back to en_us when the current locale has no variant; if that is also missing,
            // decode gives an empty component.
            JsonElement variant = localized.has(locale)
                    ? localized.get(locale) : localized.get("en_us");
            result = decode(variant, id == null ? null
                    : id + "/localized", aspectColors).m_6881_();
        } else if (json.has("aspect")) {
            String aspect = json.remove("aspect").getAsString();
            Aspect value = TCAspects.catalog().require(aspect);
            // color_mode overrides the caller's mode; an unknown name fails in valueOf with
            // IllegalArgumentException.
            AspectTextColorMode mode = json.has("color_mode")
                    ? AspectTextColorMode.valueOf(json.remove(
                            "color_mode").getAsString().toUpperCase(Locale.ROOT))
                    : aspectColors;
            AspectViews.Appearance appearance = ClientAspectViews.view(value);
            MutableComponent name = Component.m_237113_(appearance.displayName())
                    .m_130938_(style -> style.m_178520_(mode.color(
                            appearance.color())).m_131162_(true));
            result = Component.m_237119_().m_7220_(Component.m_237113_("\uE000")
                    .m_130938_(style -> style.m_131150_(ICON_FONT)
                            .m_131138_(ICON + aspect)
                            .m_131162_(false).m_131136_(false).m_131155_(false)))
                    .m_7220_(name);
            result.m_130938_(style -> style.m_131142_(new ClickEvent(
                    ClickEvent.Action.CHANGE_PAGE, LINK + "aspect/" + aspect)));
        } else if (json.has("research") && !json.has("item")) {
            String rawResearch = json.remove("research").getAsString();
            String research = ResearchRequirements.canonical(rawResearch);
            String page = json.has("target") ? json.remove("target").getAsString() : "";
            boolean unknown = hidden(research);
            // A hidden research shows as "???" but still carries its link; a missing target leaves
            // an empty anchor after "#".
            result = unknown ? Component.m_237113_("???")
                    : Component.m_237115_("tc.research_name." + research);
            result.m_130938_(style -> style.m_178520_(RESEARCH_COLOR)
                    .m_131162_(true).m_131142_(new ClickEvent(
                            ClickEvent.Action.CHANGE_PAGE,
                            LINK + "research/" + encode(research) + "#" + encode(page))));
        } else if (json.has("item")) {
            ItemStack stack = item(json.remove("item"));
            // Without an explicit research the item's first linked research is used, and an empty
            // result adds no link.
            String research = json.has("research")
                    ? json.remove("research").getAsString() : firstResearch(stack);
            String page = json.has("target") ? json.remove("target").getAsString() : "";
            result = stack.m_41786_().m_6881_().m_130938_(style -> style
                    .m_131162_(true).m_131144_(new HoverEvent(
                            HoverEvent.Action.f_130832_,
                            new HoverEvent.ItemStackInfo(stack))));
            if (!research.isEmpty()) {
                result.m_130938_(style -> style.m_131142_(new ClickEvent(
                        ClickEvent.Action.CHANGE_PAGE,
                        LINK + "research/" + encode(research) + "#" + encode(page))));
            }
        } else {
            // Plain nodes return early after standard parsing, so the style merge below applies
            // only to the book branches; a null parse becomes an empty component.
            if (json.has("extra")) {
                json.add("extra", resolveArray(json.getAsJsonArray("extra"),
                        id == null ? null : id + "/extra", aspectColors));
            }
            if (json.has("with")) {
                json.add("with", resolveArray(json.getAsJsonArray("with"),
                        id == null ? null : id + "/with", aspectColors));
            }
            MutableComponent decoded = Component.Serializer.m_130691_(json);
            return decoded == null ? Component.m_237119_() : decoded;
        }
        // The leftover keys are parsed as an empty text node only to obtain their style, which is
        // combined with the built result's style; children are then appended with ids "id/extra/0"
        // and so on.
        JsonElement children = json.remove("extra");
        json.addProperty("text", "");
        MutableComponent style = Component.Serializer.m_130691_(json);
        if (style != null) {
            result.m_6270_(style.m_7383_().m_131146_(result.m_7383_()));
        }
        if (children != null) {
            int index = 0;
            for (JsonElement child : children.getAsJsonArray()) {
                result.m_7220_(decode(child, id == null ? null
                        : id + "/extra/" + index++, aspectColors));
            }
        }
        return result;
    }

    private static JsonArray resolveArray(JsonArray source, String id,
            AspectTextColorMode aspectColors) {
        // Each child is decoded and then serialized back, so the standard parser gets plain
        // Component JSON.
        JsonArray result = new JsonArray();
        int index = 0;
        for (JsonElement child : source) {
            result.add(Component.Serializer.m_130716_(decode(child,
                    id == null ? null : id + "/" + index++, aspectColors)));
        }
        return result;
    }

    /** Missing and unresolved definitions are indistinguishable to the player. */
    public static boolean hidden(String rawResearch) {
        String research = ResearchRequirements.canonical(rawResearch);
        ResearchCatalog catalog = ResearchCatalogs.bundled();
        Optional<ResearchDefinition> definition = catalog.find(research);
        if (definition.isEmpty()) {
            return true;
        }
        String key = research;
        return ClientKnowledge.displaySnapshot()
                .map(knowledge -> !knowledge.researchMarkers().contains(key)
                        && !new ResearchBookActions(TCAspects.catalog(),
                                catalog, ResearchCatalogs::enabled)
                                        .visible(knowledge, definition.get()))
                .orElse(true);
    }

    public static String encode(String value) {
        // Form URL encoding, so "a b" becomes "a+b"; uncode reverses it.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static String uncode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    public static ItemStack item(JsonElement source) {
        // Accepts a bare id string, or an object with "id" (else "item") plus optional "count"
        // (default 1) and "nbt"; an id that cannot be parsed or is not registered gives
        // ItemStack.f_41583_.
        JsonObject json = source.isJsonObject()
                ? source.getAsJsonObject() : new JsonObject();
        String id = source.isJsonPrimitive()
                ? source.getAsString() : json.get(json.has("id") ? "id" : "item").getAsString();
        ResourceLocation itemId = ResourceLocation.m_135820_(id);
        if (itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId)) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(itemId),
                json.has("count") ? json.get("count").getAsInt() : 1);
        if (json.has("nbt")) {
            try {
                // Book-local item NBT is SNBT text inside the JSON.
                stack.m_41751_(TagParser.m_129359_(json.get("nbt").getAsString()));
            } catch (CommandSyntaxException e) {
                // Bad SNBT is raised as IllegalArgumentException, keeping the parse error as its
                // cause.
                throw new IllegalArgumentException("Invalid book item NBT", e);
            }
        }
        return stack;
    }

    /** The first research linked to the item. */
    public static String firstResearch(ItemStack stack) {
        return BookItemResearch.first(stack);
    }
}
