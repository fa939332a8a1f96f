/*
 * Produces a copy of research JSON with amendments merged into it. materialize deep-copies the
 * source and validates, filters and orders the "changes" and "replacements" arrays through
 * entries. For each non-mirror research it adds one styled TEXT page per matching change ahead of
 * the original pages. It also attaches each replacement to the pages whose text uses one of its
 * translation keys. Page counts are then written onto category research entries, and both
 * amendment arrays are removed. styled and provenance recolour amendment text and give it a
 * bilingual hover naming the provider.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public final class ResearchAmendments {
    /**
     * The page property under which the applicable replacement objects are attached.
     */
    public static final String REPLACEMENTS = "text_replacements";
    private ResearchAmendments() {}

    public static JsonObject materialize(JsonObject source, Predicate<String> loaded, Predicate<JsonObject> enabled) {
        // Works on a deep copy, so removing "conditions" in entries and adding pages never touch
        // the source.
        JsonObject result = source.deepCopy();
        List<JsonObject> changes = entries(result, "changes", loaded, enabled);
        List<JsonObject> replacements = entries(result, "replacements", loaded, enabled);
        HashMap<String, Integer> pageCounts = new HashMap<>();
        // The top-level "pages" array must exist and hold objects with "key" and an inner "pages"
        // array.
        for (JsonElement value : result.getAsJsonArray("pages")) {
            JsonObject entry = value.getAsJsonObject(); String research = entry.get("key").getAsString();
            // Mirrored research keep their pages unchanged and get no pageCount.
            if (mirror(result, research)) continue;
            JsonArray pages = new JsonArray();
            // changes is already sorted, so continuation pages come before integration pages, then
            // by priority and id.
            for (JsonObject change : changes) if (research.equals(change.get("research").getAsString())) {
                JsonObject page = new JsonObject(); page.addProperty("id", "change/" + change.get("id").getAsString()); page.addProperty("type", "TEXT"); page.addProperty("amendment", true);
                page.addProperty("amendment_kind", change.get("kind").getAsString()); page.addProperty("amendment_provider", change.get("provider").getAsString()); page.add("amendment_provider_name", change.get("provider_name").deepCopy());
                // The text is wrapped by styled, and a newline component is then appended as the
                // last element of the wrapper's extra, after the amendment content.
                page.add("text", styled(change, change.get("text"))); if (change.has("summary")) page.add("summary", change.get("summary").deepCopy());
                JsonObject separator = new JsonObject(); separator.addProperty("text", "\n"); page.getAsJsonObject("text").getAsJsonArray("extra").add(separator);
                if (change.has("client_conditions")) page.add("client_conditions", change.get("client_conditions")); pages.add(page);
            }
            // The first original page is flagged only when at least one change page was added.
            // index only advances in that case, because of short-circuiting.
            boolean prepended = !pages.isEmpty(); int index = 0;
            for (JsonElement children : entry.getAsJsonArray("pages")) {
                JsonObject page = children.getAsJsonObject(); if (prepended && index++ == 0) page.addProperty("amendment_join_start", true);
                JsonArray applicable = new JsonArray();
                // A replacement applies when its research matches and any of its keys appears as a
                // translate value anywhere in the page text.
                for (JsonObject replacement : replacements) if (research.equals(replacement.get("research").getAsString()) && hasKey(page.get("text"), replacement.getAsJsonArray("keys"))) applicable.add(replacement);
                if (!applicable.isEmpty()) page.add(REPLACEMENTS, applicable); pages.add(page);
            }
            // The new array holds the change pages followed by the original pages: 2 changes and 3
            // pages give a pageCount of 5.
            entry.add("pages", pages); pageCounts.put(research, pages.size());
        }
        for (JsonElement category : result.getAsJsonArray("categories")) for (JsonElement value : category.getAsJsonObject().getAsJsonArray("research")) {
            // Research entries without a counted key keep whatever pageCount they already had.
            JsonObject entry = value.getAsJsonObject(); Integer count = pageCounts.get(entry.get("key").getAsString()); if (count != null) entry.addProperty("pageCount", count);
        }
        result.remove("changes"); result.remove("replacements"); return result;
    }

    private static boolean mirror(JsonObject data, String key) {
        for (JsonElement category : data.getAsJsonArray("categories")) for (JsonElement value : category.getAsJsonObject().getAsJsonArray("research")) {
            // The first category entry with this key decides the result; a key that is never found
            // counts as not mirrored.
            JsonObject entry = value.getAsJsonObject(); if (key.equals(entry.get("key").getAsString())) return entry.has("mirrorOf");
        } return false;
    }
    public static boolean hasKey(JsonElement component, JsonArray keys) {
        if (component == null || component.isJsonNull()) return false;
        if (component.isJsonArray()) return component.getAsJsonArray().asList().stream().anyMatch(e -> hasKey(e, keys));
        if (!component.isJsonObject()) return false;
        JsonObject json = component.getAsJsonObject();
        // JsonArray.contains compares by element equality, so a string key matches a translate
        // string with the same text.
        if (json.has("translate") && keys.contains(json.get("translate"))) return true;
        for (String name : List.of("extra", "with", "localized")) if (json.has(name)) {
            JsonElement children = json.get(name);
            if (name.equals("localized")) {
                // localized must be an object that maps languages to components; a match in any
                // language's value counts.
                if (children.getAsJsonObject().entrySet().stream().anyMatch(e -> hasKey(e.getValue(), keys))) return true;
            } else if (hasKey(children, keys)) return true;
        }
        return false;
    }

    private static List<JsonObject> entries(JsonObject source, String field, Predicate<String> loaded, Predicate<JsonObject> enabled) {
        ArrayList<JsonObject> result = new ArrayList<>(); HashSet<String> identifiers = new HashSet<>();
        // A missing field yields an empty list without any validation.
        if (!source.has(field)) return result;
        for (JsonElement values : source.getAsJsonArray(field)) {
            JsonObject entry = values.getAsJsonObject();
            // Validation runs before filtering, so an entry from an unloaded provider or with
            // disabled conditions still throws if it is malformed.
            for (String key : List.of("id", "research", "kind", "provider", "provider_name")) if (!entry.has(key)) throw new IllegalArgumentException("Missing amendment " + key);
            String identifier = entry.get("id").getAsString(); String kind = entry.get("kind").getAsString();
            // A fresh id set is used for each field, so an id may repeat between changes and
            // replacements but not within one array.
            if (identifier.isBlank() || !identifiers.add(identifier)) throw new IllegalArgumentException("Duplicate/empty amendment id: " + identifier);
            if (!Set.of("continuation", "integration").contains(kind)) throw new IllegalArgumentException("Unknown amendment kind: " + kind);
            if (field.equals("changes") && !entry.has("text")) throw new IllegalArgumentException("Missing amendment text: " + identifier);
            if (field.equals("replacements") && (!entry.has("keys") || !entry.has("translations"))) throw new IllegalArgumentException("Missing replacement keys/translations: " + identifier);
            // An entry is kept when its provider is loaded and it either has no conditions or
            // enabled accepts it. The conditions are removed from kept entries so they do not
            // appear in the output.
            if (loaded.test(entry.get("provider").getAsString()) && (!entry.has("conditions") || enabled.test(entry))) { entry.remove("conditions"); result.add(entry); }
        }
        // Sort order: continuation before integration, then priority ascending (default 0), then
        // id. An integration entry with priority -1 therefore still follows a continuation entry
        // with priority 5.
        result.sort(Comparator.<JsonObject>comparingInt(e -> e.get("kind").getAsString().equals("continuation") ? 0 : 1)
            .thenComparingInt(e -> e.has("priority") ? e.get("priority").getAsInt() : 0)
            .thenComparing(e -> e.get("id").getAsString())); return result;
    }

    public static JsonObject styled(JsonObject source, JsonElement content) {
        // The root component has empty text and a colour chosen by kind. The actual content goes
        // into extra.
        JsonObject result = new JsonObject(); result.addProperty("text", ""); result.addProperty("color", source.get("kind").getAsString().equals("continuation") ? "dark_green" : "blue"); result.addProperty("strikethrough", false);
        JsonArray extra = new JsonArray(); result.add("extra", extra);
        JsonObject hover = new JsonObject(); hover.addProperty("action", "show_text"); JsonObject local = new JsonObject();
        for (String lang : List.of("zh_cn", "en_us")) {
            // Continuation tooltips read provider name + " Continuation features". Integration
            // tooltips read "Changes from " + provider name, with an empty English suffix. A
            // configuration name, when present, adds a line saying how to disable the amendment.
            boolean zh = lang.equals("zh_cn"); boolean continuation = source.get("kind").getAsString().equals("continuation"); JsonArray tooltip = new JsonArray();
            if (!continuation) tooltip.add(zh ? "来自 " : "Changes from ");
            tooltip.add(source.get("provider_name").deepCopy()); tooltip.add(continuation ? (zh ? " 承续版新增特性" : " Continuation features") : (zh ? " 的修改" : ""));
            if (source.has("configuration")) tooltip.add((zh ? "\n可在配置文件中关闭：" : "\nDisable in configuration: ") + source.get("configuration").getAsString());
            local.add(lang, tooltip);
        }
        // The hover contents use a per-language "localized" map instead of a single text, coloured
        // green for continuation and blue otherwise.
        JsonObject contents = new JsonObject(); contents.add("localized", local); contents.addProperty("color", source.get("kind").getAsString().equals("continuation") ? "green" : "blue");
        // The content passes through provenance so every nested component also carries the
        // wrapper's colour and hover.
        contents.addProperty("underlined", false); hover.add("contents", contents); result.add("hoverEvent", hover); extra.add(provenance(content, result)); return result;
    }
    private static JsonElement provenance(JsonElement content, JsonObject style) {
        JsonElement value = content.deepCopy();
        // Recurses through arrays and through extra, with and localized values. Primitives come
        // back as copies without styling.
        if (value.isJsonArray()) { JsonArray out = new JsonArray(); for (JsonElement child : value.getAsJsonArray()) out.add(provenance(child, style)); return out; }
        if (!value.isJsonObject()) return value;
        JsonObject object = value.getAsJsonObject();
        for (String name : List.of("extra", "with")) if (object.has(name)) object.add(name, provenance(object.get(name), style));
        if (object.has("localized")) for (var entry : object.getAsJsonObject("localized").entrySet()) entry.setValue(provenance(entry.getValue(), style));
        // Overwrites any colour or hover the content already had and forces strikethrough off.
        object.add("color", style.get("color").deepCopy()); object.add("hoverEvent", style.get("hoverEvent").deepCopy()); object.addProperty("strikethrough", false); return object;
    }
}
