/*
 * Holds the research categories and their entries, decoded from a JSON array, and checks the whole
 * set when it is built. `decode` turns each category object into a `Category` through
 * `decodeCategory` and `decodeEntry`. The constructor then sorts categories by a fixed key order
 * and indexes every entry by key in input order. It rejects duplicate or mismatched keys, hands
 * every aspect an entry names to the `AspectCatalog`, and validates mirror chains and parent
 * display links. After construction, `find`, `require` and `original` read only the unmodifiable
 * map, and `original` follows mirror references until it reaches an entry that is not a mirror.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.util.GsonHelper;

import vellenix.aspect.AspectCatalog;
import vellenix.aspect.recipe.RecipeAspectData;

import thaumcraft.api.research.ResearchPresentation;

public class ResearchCatalog {
    /**
     * Categories in display order; see the sort in the constructor.
     */
    private final List<Category> categories;
    /**
     * Entries keyed by research key, in the order the constructor met them; set once and never
     * changed.
     */
    private final Map<String, ResearchDefinition> definitions;

    /**
     * The research list is copied into an immutable list, so later changes to the caller's list do
     * not reach the catalog.
     */
    public record Category(String key, String icon, String background,
            List<ResearchDefinition> research, String modId) {
        /**
         * Takes the source mod id from the icon's namespace when no mod id is given.
         */
        public Category(String key, String icon, String background,
                List<ResearchDefinition> research) {
            this(key, icon, background, research, ResearchOrigins.namespace(icon));
        }

        public Category {
            research = List.copyOf(research);
            // Only lowercase letters, digits, underscore, dot and hyphen pass; for example
            // "Thaumcraft" is rejected for its capital, and null is rejected too.
            if (modId == null || !modId.matches("[a-z0-9_.-]+")) {
                throw new IllegalArgumentException("Invalid research category source modid");
            }
        }
    }

    public ResearchCatalog(List<Category> categories, AspectCatalog aspects) {
        // Known keys sort by their index here, and any other key gets 6 (the list size), so it
        // lands after ELDRITCH. The stable sort keeps unknown categories in input order; for
        // example MOD, ALCHEMY, BASICS sort as BASICS, ALCHEMY, MOD.
        var legacyOrder = List.of("BASICS", "THAUMATURGY", "ALCHEMY", "ARTIFICE",
                "GOLEMANCY", "ELDRITCH");
        this.categories = categories.stream()
                .sorted(Comparator.comparingInt(category -> {
                    int index = legacyOrder.indexOf(category.key());
                    return index < 0 ? legacyOrder.size() : index;
                }))
                .toList();
        var keys = new HashSet<String>();
        var entries = new LinkedHashMap<String, ResearchDefinition>();
        // This loop walks the constructor argument, not the sorted field, so `definitions` and
        // `all()` follow input order rather than display order.
        for (var category : categories) {
            if (!keys.add(category.key())) {
                throw new IllegalArgumentException("Duplicate research category "
                        + category.key());
            }
            for (var entry : category.research()) {
                if (!entry.category().equals(category.key())) {
                    throw new IllegalArgumentException("Mismatched research category");
                }
                // `putIfAbsent` returns the earlier entry for a repeated key, so a key reused in
                // two different categories is rejected as well.
                if (entries.putIfAbsent(entry.key(), entry) != null) {
                    throw new IllegalArgumentException("Duplicate research "
                            + entry.key());
                }
                // Every aspect key an entry mentions is passed to `AspectCatalog.require`: aspect
                // amounts, inner and negative note seeds, layout cells and aspect triggers. Layout
                // cells with a null aspect are skipped.
                entry.aspects().keySet().forEach(aspects::require);
                entry.noteSeeds().inner().forEach(aspects::require);
                entry.noteSeeds().negative().forEach(aspects::require);
                entry.noteLayout().ifPresent(layout -> layout.cells().values()
                        .forEach(cell -> {
                            if (cell.aspect() != null) {
                                aspects.require(cell.aspect());
                            }
                        }));
                entry.triggers().aspects().ifPresent(tags -> tags.forEach(aspects::require));
            }
        }
        // Must be assigned before the next loop, because `all`, `require` and `original` read this
        // map.
        definitions = Collections.unmodifiableMap(entries);
        for (var entry : all()) {
            if (entry.mirror()) {
                // The result is discarded; the call only makes construction fail for a mirror
                // whose chain has a missing target, an unknown key or a cycle.
                original(entry.key());
            }
            // Each pair maps a parent key to the entry shown in its place. The shown entry must
            // exist, and the parent must be listed in `parents` or `parentsAny`. The shown entry
            // must also sit in the entry's own category, and both must resolve to the same
            // original. For example, a parent A shown as A2, where A2 mirrors A in the same
            // category, passes.
            entry.reference().parentMirrors().forEach((parent, mirror) -> {
                var target = require(mirror);
                if (!entry.parents().contains(parent) && !entry.parentsAny().contains(parent)) {
                    throw new IllegalArgumentException(
                            "Display link does not name a parent: "
                                    + entry.key() + " / " + parent);
                }
                if (!target.category().equals(entry.category())
                        || !original(parent).key().equals(original(mirror).key())) {
                    throw new IllegalArgumentException(
                            "Invalid parent display target: " + entry.key() + " / " + mirror);
                }
            });
        }
    }

    /**
     * The sorted list goes through `ResearchPresentation.order` on every call.
     */
    public List<Category> categories() {
        return ResearchPresentation.order(categories);
    }

    /**
     * Builds a new immutable list on each call, in map order.
     */
    public List<ResearchDefinition> all() {
        return List.copyOf(definitions.values());
    }

    public Optional<ResearchDefinition> find(String key) {
        return Optional.ofNullable(definitions.get(key));
    }

    public ResearchDefinition require(String key) {
        return find(key).orElseThrow(() -> new IllegalArgumentException("Unknown research "
                + key));
    }

    /**
     * Follows mirror targets until it reaches a non-mirror entry. `visited` catches loops: if A
     * mirrors B and B mirrors A, A and B are added, and the second visit to A throws. A mirror
     * with no target throws from `orElseThrow`.
     */
    public ResearchDefinition original(String key) {
        var entry = require(key);
        var visited = new HashSet<String>();
        while (entry.mirror()) {
            if (!visited.add(entry.key())) {
                throw new IllegalArgumentException("Cyclic research mirror: " + key);
            }
            entry = require(entry.reference().target().orElseThrow());
        }
        return entry;
    }

    public static ResearchCatalog decode(JsonArray source, AspectCatalog aspects) {
        var categories = new ArrayList<Category>();
        // Each array element must be a JSON object, or `getAsJsonObject` throws.
        for (var element : source) {
            categories.add(decodeCategory(element.getAsJsonObject()));
        }
        return new ResearchCatalog(categories, aspects);
    }

    static Category decodeCategory(JsonObject category) {
        var entries = new ArrayList<ResearchDefinition>();
        for (var value : category.getAsJsonArray("research")) {
            entries.add(decodeEntry(value.getAsJsonObject()));
        }
        // The category needs `key`, `icon`, `background` and a `research` array;
        // `ResearchOrigins.modId` gets the icon namespace as its fallback.
        return new Category(string(category, "key"), string(category, "icon"),
                string(category, "background"), entries,
                ResearchOrigins.modId(category, ResearchOrigins.namespace(
                        string(category, "icon"))));
    }

    private static ResearchDefinition decodeEntry(JsonObject value) {
        // Flags are matched by position: `fields[i]` sets `Flag.values()[i]`, so this array must
        // stay in the enum's declaration order. Absent or false fields leave the flag unset.
        var flags = EnumSet.noneOf(ResearchDefinition.Flag.class);
        String[] fields = {"isSpecial", "isSecondary", "isRound", "isStub", "isVirtual",
                "isConcealed", "isHidden", "isLost", "isAutoUnlock", "isTutorial"};
        for (int i = 0; i < fields.length; i++) {
            if (value.has(fields[i]) && value.get(fields[i]).getAsBoolean()) {
                flags.add(ResearchDefinition.Flag.values()[i]);
            }
        }
        var amounts = new LinkedHashMap<String, Integer>();
        // Aspects may be an array of {aspect, amount} rows, where a repeated aspect is rejected,
        // or an object that maps aspect to amount. When the field is absent, the map is empty.
        var quantities = value.has("aspects") ? value.get("aspects") : new JsonObject();
        if (quantities.isJsonArray()) {
            for (var quantity : quantities.getAsJsonArray()) {
                var row = quantity.getAsJsonObject();
                if (amounts.putIfAbsent(string(row, "aspect"), row.get("amount").getAsInt())
                        != null) {
                    throw new IllegalArgumentException("Duplicate research aspect");
                }
            }
        } else {
            quantities.getAsJsonObject().entrySet().forEach(entry ->
                    amounts.put(entry.getKey(), entry.getValue().getAsInt()));
        }
        // `displayColumn`, `displayRow` and `pageCount` are required, while the icon fields may be
        // missing or null.
        var display = new ResearchDefinition.Display(
                value.get("displayColumn").getAsInt(),
                value.get("displayRow").getAsInt(),
                optional(value, "icon_resource").map(JsonElement::getAsString),
                optional(value, "icon_item").map(ResearchCatalog::stack),
                value.get("pageCount").getAsInt(),
                array(value, "icons", icon -> {
                    var json = icon.getAsJsonObject();
                    return new ResearchDefinition.Icon(
                            optional(json, "resource").map(JsonElement::getAsString),
                            optional(json, "item").map(item -> stack(item.isJsonObject()
                                    ? item : icon)));
                }).orElse(List.of()));
        // Triggers keep the Optional, so an absent list differs from an empty one, unlike parents
        // and siblings below, which fall back to `List.of()`.
        var triggers = new ResearchDefinition.Triggers(
                array(value, "itemTriggers", ResearchCatalog::stack),
                array(value, "entityTriggers", JsonElement::getAsString),
                array(value, "aspectTriggers", JsonElement::getAsString));
        // The mod id falls back to the namespace of the research key, and `noteLayout` is decoded
        // only when the field is present.
        return new ResearchDefinition(string(value, "key"), string(value, "category"),
                amounts, array(value, "parents", JsonElement::getAsString).orElse(List.of()),
                array(value, "parentsHidden", JsonElement::getAsString).orElse(List.of()),
                array(value, "siblings", JsonElement::getAsString).orElse(List.of()),
                flags, GsonHelper.m_13824_(value, "complexity", 1),
                GsonHelper.m_13824_(value, "warp", 0), display, triggers,
                array(value, "parentsAny", JsonElement::getAsString).orElse(List.of()),
                new ResearchDefinition.NoteSeeds(
                        array(value, "innerAspects", JsonElement::getAsString)
                                .orElse(List.of()),
                        array(value, "negativeAspects", JsonElement::getAsString)
                                .orElse(List.of())),
                new ResearchDefinition.Reference(
                        optional(value, "mirrorOf").map(JsonElement::getAsString),
                        stringMap(value, "parentMirrors")),
                value.has("noteLayout")
                        ? Optional.of(ResearchNoteLayout.decode(value.get("noteLayout")))
                        : Optional.empty(),
                ResearchOrigins.modId(value, ResearchOrigins.namespace(string(
                        value, "key"))),
                array(value, "suggestedResearch", JsonElement::getAsString)
                        .orElse(List.of()));
    }

    /**
     * Keeps the JSON order; it is empty when the field is absent, and each value must be a string.
     */
    private static Map<String, String> stringMap(JsonObject value, String key) {
        var result = new LinkedHashMap<String, String>();
        if (value.has(key)) {
            value.getAsJsonObject(key).entrySet().forEach(e ->
                    result.put(e.getKey(), e.getValue().getAsString()));
        }
        return result;
    }

    /**
     * `item` is required. `nbt` and `ore` stay empty when they are missing or JSON null.
     */
    static ResearchDefinition.Stack stack(JsonElement source) {
        var value = source.getAsJsonObject();
        return new ResearchDefinition.Stack(new RecipeAspectData.Key(
                string(value, "item"), GsonHelper.m_13824_(value, "metadata", 0)),
                GsonHelper.m_13824_(value, "count", 1),
                GsonHelper.m_13855_(value, "damageable", false),
                optional(value, "nbt").map(JsonElement::getAsString),
                optional(value, "ore").map(JsonElement::getAsString));
    }

    private static String string(JsonObject value, String field) {
        return value.get(field).getAsString();
    }

    /**
     * Treats an explicit JSON null the same as a missing field.
     */
    private static Optional<JsonElement> optional(JsonObject value, String field) {
        return Optional.ofNullable(value.get(field)).filter(element ->
                !element.isJsonNull());
    }

    /**
     * Returns empty for a missing or null field. Otherwise it decodes each element into an
     * immutable list, and a value that is not an array throws.
     */
    private static <T> Optional<List<T>> array(JsonObject value, String field,
            Function<JsonElement, T> decode) {
        return optional(value, field).map(element -> {
            var entries = new ArrayList<T>();
            element.getAsJsonArray().forEach(item -> entries.add(decode.apply(item)));
            return List.copyOf(entries);
        });
    }
}
