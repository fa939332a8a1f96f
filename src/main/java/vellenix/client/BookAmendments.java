/*
 * Turns book pages that carry amendment metadata into what the reader sees. visible() drops pages
 * and text replacements whose client conditions fail, then group() folds several amendments from
 * the same kind and provider into one group page. expand() rewrites each page's component JSON: it
 * applies text-replacement rules to translatable nodes through revise() and wraps amendments as
 * compact labels. BookComponents later renders those labels through summary() and groupSummary().
 * View caches the filtered list between frames, and warned keeps each rule warning to a single log
 * line per id, locale and reason for the life of the class.
 */
package vellenix.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;

import org.slf4j.Logger;

import vellenix.research.ResearchPage;

public final class BookAmendments {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keys are "id:locale:reason", so a warning raised again on a later frame is only logged the
     * first time.
     */
    private static final Set<String> warned = new HashSet<>();
    /**
     * Marks the end of the first sentence: any line break, a full-width or ASCII colon or
     * semicolon, the ideographic full stop, or '.', '!' or '?' followed by whitespace or the end
     * of the text.
     */
    private static final Pattern SUMMARY_END = Pattern.compile("[\\r\\n：:。；;]|[.!?](?:\\s|$)");

    private BookAmendments() {
    }

    /** A width-bounded summary label with the heading and full body in its hover tooltip. */
    public static MutableComponent summary(Component body, Component heading, Component specified) {
        String summary = ChatFormatting.m_126649_(
                specified == null ? body.getString() : specified.getString()).strip();
        // Only a derived summary is cut, and split with limit 2 keeps only the text before the
        // first match; for "Adds a seal. Then more" this leaves "Adds a seal", while text with no
        // match stays whole.
        if (specified == null) summary = SUMMARY_END.split(summary, 2)[0].strip();
        summary = BookTypography.text(summary.replace(
                        "\uE000", "").replace("\u200B", "")
                .replaceAll("\\s+", " ")).getString();
        Font font = Minecraft.m_91087_().f_91062_;
        // 139 is the label's width limit; an over-long label is cut to 139 less the measure of
        // "…", so the appended ellipsis still fits inside the limit.
        if (font.m_92895_(summary) > 139) {
            summary = font.m_92834_(summary, 139 - font.m_92895_("…"))
                    .stripTrailing() + "…";
        }
        MutableComponent details = Component.m_237119_();
        // The visitor returns empty, so every styled segment of the body is copied into the
        // tooltip, each with its own style recoloured WHITE.
        body.m_7451_((style, part) -> {
            details.m_7220_(Component.m_237113_(ChatFormatting.m_126649_(part))
                    .m_6270_(style.m_131140_(ChatFormatting.WHITE)
                            .m_131162_(false).m_131144_(null)));
            return Optional.empty();
        }, Style.f_131099_);
        MutableComponent hover = Component.m_237119_().m_7220_(heading)
                .m_130946_("\n").m_7220_(details);
        // The visible text is only the one-line summary, and its hover shows the heading, a
        // newline, then the whole body.
        return Component.m_237113_(summary).m_130938_(style -> style
                .m_131162_(true).m_131144_(new HoverEvent(
                        HoverEvent.Action.f_130831_, hover)));
    }

    /**
     * Evaluates the object's "client_conditions" with Forge's condition processor and an empty
     * context; both whole pages and single text replacements are tested this way.
     */
    private static boolean visible(JsonObject properties) {
        return CraftingHelper.processConditions(properties,
                "client_conditions", ICondition.IContext.EMPTY);
    }

    /** Caches visible pages; recomputes when the page list or any client condition result changes. */
    public static final class View {
        /**
         * The last page list seen, compared by element identity to detect a new list.
         */
        private List<ResearchPage> source = List.of();
        private List<ResearchPage> result = List.of();
        /**
         * Every page properties object and every replacement object that carries
         * client_conditions, collected when the list last changed.
         */
        private final List<JsonObject> localConditions = new ArrayList<>();
        /**
         * Condition results from the previous call, in the same order as localConditions.
         */
        private List<Boolean> state = List.of();

        /** The page list currently displayed; recomputed only when known facts changed. */
        public List<ResearchPage> visible(List<ResearchPage> pages) {
            // Pages are compared with != rather than equals, so a list that holds the same page
            // instances counts as unchanged even if it is a different list object.
            boolean changed = source.size() != pages.size();
            for (int i = 0; !changed && i < pages.size(); i++) {
                changed |= source.get(i) != pages.get(i);
            }
            if (changed) {
                // A copy is kept so that later changes to the caller's list cannot alter the
                // comparison on the next call.
                source = List.copyOf(pages);
                localConditions.clear();
                for (ResearchPage page : pages) {
                    JsonObject properties = page.properties();
                    if (properties.has("client_conditions")) {
                        localConditions.add(properties);
                    }
                    if (properties.has("text_replacements")) {
                        for (JsonElement replacement : properties
                                .getAsJsonArray("text_replacements")) {
                            if (replacement.getAsJsonObject()
                                    .has("client_conditions")) {
                                localConditions.add(
                                        replacement.getAsJsonObject());
                            }
                        }
                    }
                }
            }
            // Conditions are evaluated again on every call, because results can change without the
            // page list changing; a condition that turns from false to true gives current [true]
            // against state [false], which forces a recompute.
            List<Boolean> current = localConditions.stream()
                    .map(BookAmendments::visible).toList();
            if (changed || !current.equals(state)) {
                state = current;
                result = BookAmendments.visible(pages);
            }
            return result;
        }
    }

    /** Displayed source pages with purely local client conditions evaluated now. */
    public static List<ResearchPage> visible(List<ResearchPage> source) {
        // Page properties are deep-copied before any edit, so the source pages' JSON is never
        // changed.
        List<ResearchPage> result = new ArrayList<>();
        // Records whether the last kept page had an "amendment" key; dropped pages skip the update
        // through continue, so they never count as the preceding page.
        boolean amendment = false;
        for (ResearchPage page : source) {
            JsonObject properties = page.properties().deepCopy();
            if (properties.has("client_conditions") && !visible(properties)) {
                continue;
            }
            // A page joining onto a preceding amendment drops its page break.
            boolean adjust;
            // The assignment sits inside the condition: adjust becomes true only for a join-start
            // page that directly follows a kept amendment.
            if (adjust = properties.has("amendment_join_start")
                    && amendment) {
                properties.remove("page_break");
            }
            // Only replacements whose own conditions pass are kept, and any page with a
            // replacement list is rebuilt even if nothing was dropped.
            if (properties.has("text_replacements")) {
                JsonArray replacements = new JsonArray();
                for (JsonElement replacement : properties
                        .getAsJsonArray("text_replacements")) {
                    if (visible(replacement.getAsJsonObject())) {
                        replacements.add(replacement);
                    }
                }
                properties.add("text_replacements", replacements);
                adjust = true;
            }
            if (adjust) {
                page = new ResearchPage(page.type(), page.text(),
                        page.research(), page.image(), page.aspects(),
                        page.output(), page.recipe(), page.id(),
                        page.component(), properties);
            }
            // Only the key's presence is tested here, whatever its value.
            amendment = properties.has("amendment");
            result.add(page);
        }
        // Grouping runs after filtering, so hidden amendments are never counted in a group.
        return group(result);
    }

    /** Fold same-provider amendments to one label apiece (first position). */
    private static List<ResearchPage> group(List<ResearchPage> pages) {
        LinkedHashMap<String, List<ResearchPage>> members =
                new LinkedHashMap<>();
        for (ResearchPage page : pages) {
            JsonObject properties = page.properties();
            if (!properties.has("amendment_provider")) {
                continue;
            }
            String key = properties.get("amendment_kind").getAsString() + ":"
                    + properties.get("amendment_provider").getAsString();
            members.computeIfAbsent(key, ignored -> new ArrayList<>())
                    .add(page);
        }
        // Pages without a provider, and providers with a single member, pass through unchanged. A
        // larger group is output once, at its first member's position. For A(p1), X, B(p1), C(p2)
        // the result is group(A,B), X, C.
        List<ResearchPage> result = new ArrayList<>();
        Set<String> emitted = new HashSet<>();
        for (ResearchPage page : pages) {
            JsonObject properties = page.properties();
            if (!properties.has("amendment_provider")) {
                result.add(page);
                continue;
            }
            String key = properties.get("amendment_kind").getAsString() + ":"
                    + properties.get("amendment_provider").getAsString();
            List<ResearchPage> group = members.get(key);
            if (group.size() < 2) {
                result.add(page);
                continue;
            }
            if (!emitted.add(key)) {
                continue;
            }
            // The amendment_group flag sends rendering to groupSummary. The provider name and the
            // continuation flag come from the first member, and every member is stored as a
            // compacted label.
            JsonObject component = new JsonObject();
            component.addProperty("amendment_group", true);
            component.add("provider",
                    properties.get("amendment_provider_name").deepCopy());
            component.addProperty("continuation",
                    properties.get("amendment_kind").getAsString()
                            .equals("continuation"));
            JsonArray parts = new JsonArray();
            for (ResearchPage part : group) {
                parts.add(compact(part.component(),
                        part.properties()));
            }
            component.add("members", parts);
            // The flag is set on a copy so the first member's properties stay as they were;
            // expand() returns any page with this flag unchanged.
            properties = properties.deepCopy();
            properties.addProperty("amendment_group", true);
            result.add(new ResearchPage(page.type(), page.text(),
                    page.research(), page.image(), page.aspects(),
                    page.output(), page.recipe(), page.id(),
                    component, properties));
        }
        return List.copyOf(result);
    }

    /** The single hover-able label naming a whole provider group. */
    public static MutableComponent groupSummary(JsonObject json) {
        MutableComponent hover = Component.m_237119_();
        int count = 0;
        // count counts every member, including members whose body has no text hover.
        for (JsonElement member : json.getAsJsonArray("members")) {
            Component body = BookComponents.decode(member);
            if (count++ > 0) {
                hover.m_130946_("\n\n");
            }
            // Returning Optional.of(true) stops the walk at the member's first show_text hover, so
            // only that tooltip goes into the combined hover; later members are set apart by a
            // blank line.
            body.m_7451_((style, part) -> {
                HoverEvent details = style.m_131186_();
                if (details != null && details.m_130820_()
                        == HoverEvent.Action.f_130831_) {
                    hover.m_7220_(details.m_130823_(
                            HoverEvent.Action.f_130831_));
                    return Optional.of(true);
                }
                return Optional.empty();
            }, Style.f_131099_);
        }
        boolean continuation = json.get("continuation").getAsBoolean();
        // The Chinese wording is chosen for any locale starting with "zh". Otherwise a provider
        // named "Foo" with 3 members reads "Changes from Foo (3)".
        boolean chinese = BookTypography.locale().startsWith("zh");
        String text = continuation
                ? chinese ? "承续版修改" : "Continuation changes"
                : (chinese ? "来自 " : "Changes from ")
                        + BookComponents.decode(json.get("provider")).getString()
                        + (chinese ? " 的修改" : "");
        text += (chinese ? "（" : " (") + count
                + (chinese ? " 项）" : ")");
        Font font = Minecraft.m_91087_().f_91062_;
        if (font.m_92895_(text) > 139) {
            text = font.m_92834_(text, 139 - font.m_92895_("…"))
                    .stripTrailing() + "…";
        }
        // Continuation groups are DARK_GREEN and other groups BLUE; the newline after the label
        // puts the next content on its own line.
        return Component.m_237113_(text).m_130938_(style -> style
                .m_131140_(continuation
                        ? ChatFormatting.DARK_GREEN : ChatFormatting.BLUE)
                .m_131162_(true).m_131144_(new HoverEvent(
                        HoverEvent.Action.f_130831_, hover)))
                .m_130946_("\n");
    }

    /**
     * A missing list and an empty list give the same result, so callers need only test isEmpty().
     */
    private static JsonArray rules(ResearchPage page) {
        JsonObject properties = page.properties();
        return properties.has("text_replacements")
                ? properties.getAsJsonArray("text_replacements")
                : new JsonArray();
    }

    /** Expansion without re-reading entries: groups keep their identity, labels apply rules. */
    public static List<ResearchPage> expand(ResearchPage page, String research) {
        // Pages marked import_legacy with true are handed entirely to BookLegacyImport, before any
        // group or rule handling.
        if (page.properties().has("import_legacy")
                && page.properties().get("import_legacy").getAsBoolean()) {
            return BookLegacyImport.expand(page, research);
        }
        JsonArray rules = rules(page);
        JsonObject properties = page.properties();
        if (properties.has("amendment_group")) {
            return List.of(page);
        }
        boolean amendment = properties.has("amendment")
                && properties.get("amendment").getAsBoolean();
        // Unlike visible(), amendment here must be present and true.
        if (rules.isEmpty() && !amendment) {
            return List.of(page);
        }
        JsonElement component = rules.isEmpty()
                ? page.component() : revise(page.component(), rules);
        if (amendment) {
            component = compact(component, properties);
        }
        // Only the component changes; the page keeps its original properties object.
        return List.of(new ResearchPage(page.type(), page.text(),
                page.research(), page.image(), page.aspects(),
                page.output(), page.recipe(), page.id(),
                component, page.properties()));
    }

    /** A bare append is a slim label, not a blue title over a full paragraph. */
    private static JsonObject compact(JsonElement input, JsonObject properties) {
        // Requires an object with an "extra" array, a hoverEvent with an object "contents", and a
        // string "color"; if any is missing the Gson accessors fail.
        JsonObject label = input.getAsJsonObject().deepCopy();
        JsonArray body = label.getAsJsonArray("extra");
        int last = body.size() - 1;
        // One trailing "\n" text node is dropped, because the wrapper built below supplies the
        // newline after the label.
        if (last >= 0 && body.get(last).isJsonObject()
                && body.get(last).getAsJsonObject().has("text")
                && body.get(last).getAsJsonObject().get("text")
                        .getAsString().equals("\n")) {
            body.remove(last);
        }
        // amendment_summary makes BookComponents.content render this node through summary()
        // instead of as a full paragraph.
        label.addProperty("amendment_summary", true);
        label.addProperty("underlined", true);
        if (properties.has("summary")) {
            label.add("summary", properties.get("summary").deepCopy());
        }
        JsonObject hover = label.getAsJsonObject("hoverEvent")
                .getAsJsonObject("contents");
        // The tooltip heading becomes green when the label is dark_green, otherwise blue, and is
        // not underlined.
        hover.addProperty("color", label.get("color").getAsString()
                .equals("dark_green") ? "green" : "blue");
        hover.addProperty("underlined", false);
        JsonObject result = new JsonObject();
        result.addProperty("text", "");
        JsonArray extra = new JsonArray();
        extra.add(label);
        JsonObject newline = new JsonObject();
        newline.addProperty("text", "\n");
        extra.add(newline);
        result.add("extra", extra);
        return result;
    }

    /** Correct all legacy prose in one page as a single flow, restoring entry boundaries. */
    public static List<ResearchPage> legacy(ResearchPage source,
            List<ResearchPage> parts, String research) {
        // All TEXT parts are decoded with DARK aspect colours and their list positions recorded,
        // so the rules see the prose as one sequence.
        List<Component> text = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (int index = 0; index < parts.size(); index++) {
            if (parts.get(index).type() == ResearchPage.Type.TEXT) {
                indices.add(index);
                text.add(BookComponents.decode(parts.get(index).component(),
                        null, AspectTextColorMode.DARK));
            }
        }
        // The source page's text, or "" when it has none, is the key passed to the rules.
        List<Component> corrected = apply(
                text, rules(source), source.text().orElse(""));
        // Corrected texts go back to the recorded positions in order; every non-TEXT part keeps
        // its place unchanged.
        List<ResearchPage> result = new ArrayList<>(parts);
        for (int index = 0; index < indices.size(); index++) {
            int page = indices.get(index);
            ResearchPage part = parts.get(page);
            Component component = BookLegacyImport.prose(
                    corrected.get(index), research, AspectTextColorMode.DARK);
            result.set(page, new ResearchPage(part.type(), part.text(),
                    part.research(), part.image(), part.aspects(), part.output(),
                    part.recipe(), part.id(),
                    Component.Serializer.m_130716_(component),
                    part.properties()));
        }
        return List.copyOf(result);
    }

    private static List<Component> apply(List<Component> text, JsonArray rules,
            String key) {
        // Delegates to BookTextAmendments with the current locale, a DARK-colour decoder, and a
        // callback that logs each distinct warning once.
        return BookTextAmendments.apply(text, rules, key,
                BookTypography.locale(),
                json -> BookComponents.decode(
                        json, null, AspectTextColorMode.DARK),
                (id, reason) -> {
                    if (warned.add(id + ":" + BookTypography.locale()
                            + ":" + reason)) {
                        LOGGER.warn("Book amendment {}: {}", id, reason);
                    }
                });
    }

    /** Replace complete translatable nodes, never scanning rendered display text. */
    private static JsonElement revise(JsonElement input, JsonArray rules) {
        if (input.isJsonArray()) {
            JsonArray result = new JsonArray();
            input.getAsJsonArray().forEach(child -> result.add(revise(child, rules)));
            return result;
        }
        if (!input.isJsonObject()) {
            return input.deepCopy();
        }
        JsonObject json = input.getAsJsonObject().deepCopy();
        for (String field : List.of("extra", "with")) {
            if (json.has(field)) {
                json.add(field, revise(json.get(field), rules));
            }
        }
        // Every localized variant is revised as well.
        if (json.has("localized")) {
            for (Map.Entry<String, JsonElement> language
                    : json.getAsJsonObject("localized").entrySet()) {
                language.setValue(revise(language.getValue(), rules));
            }
        }
        if (!json.has("translate")) {
            return json;
        }
        String key = json.get("translate").getAsString();
        // The node is decoded without its children, which are revised separately, and without its
        // id, because decode() puts a BookFlow marker in front of any id.
        JsonObject own = json.deepCopy();
        own.remove("extra");
        JsonElement identity = own.remove("id");
        Component original = BookComponents.decode(own, null, AspectTextColorMode.DARK);
        Component amended = apply(List.of(original), rules, key).get(0);
        // The same instance coming back means no rule changed this node; its already revised
        // children are then kept as they are.
        if (amended == original) {
            return json;
        }
        // The amended node is serialized, its id is added back, and the original children follow
        // any extra the amendment produced.
        JsonObject result = Component.Serializer.m_130716_(amended).getAsJsonObject();
        if (identity != null) {
            result.add("id", identity);
        }
        if (json.has("extra")) {
            if (!result.has("extra")) {
                result.add("extra", new JsonArray());
            }
            result.getAsJsonArray("extra").addAll(json.getAsJsonArray("extra"));
        }
        return result;
    }
}
