/*
 * Holds one research book page as an immutable record and builds it from JSON. decode() pulls the
 * known fields into typed components and keeps every other field in properties, after checking
 * size, scale and item-row limits. It turns the nested "recipe" object into a tree of Recipe
 * records through recipe(). A type name with a colon becomes a CUSTOM page whose recipe carries
 * the parsed id and raw data. The canonical constructor and the component() and properties()
 * accessors deep-copy the JSON, so later edits to the source objects do not reach a built page.
 */
package vellenix.research;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public record ResearchPage(
        Type type,
        Optional<String> text,
        Optional<String> research,
        Optional<String> image,
        Map<String, Integer> aspects,
        Optional<ResearchDefinition.Stack> output,
        Recipe recipe,
        String id,
        JsonElement component,
        JsonObject properties
) {
    /**
     * Builds a page that has no JSON source. It gets a fresh id such as "runtime:" plus a random
     * UUID, and its component becomes a {"translate": key} object made from the text key, or from
     * "" when there is none.
     */
    public ResearchPage(
            Type type,
            Optional<String> text,
            Optional<String> research,
            Optional<String> image,
            Map<String, Integer> aspects,
            Optional<ResearchDefinition.Stack> output,
            Recipe recipe
    ) {
        this(
                type,
                text,
                research,
                image,
                aspects,
                output,
                recipe,
                "runtime:" + UUID.randomUUID(),
                translation(text.orElse("")),
                new JsonObject()
        );
    }

    /**
     * Every constructor path ends here. It turns aspects into an unmodifiable copy in insertion
     * order, rejects a null or blank id, and stores private deep copies of component and
     * properties. A null component becomes an empty string primitive, but properties must be
     * non-null.
     */
    public ResearchPage {
        aspects = ordered(aspects);
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException("Book component requires an id");
        }
        component = component == null ? new JsonPrimitive("") : component.deepCopy();
        properties = properties.deepCopy();
    }

    /**
     * Builds a copy with a new id. The compact constructor copies the component and properties
     * again, so the two pages share no mutable JSON.
     */
    public ResearchPage withId(String identity) {
        return new ResearchPage(
                type,
                text,
                research,
                image,
                aspects,
                output,
                recipe,
                identity,
                component,
                properties
        );
    }

    /**
     * Only TEXT, TEXT_CONCEALED, DIVIDER, ILLUSTRATION and ITEM count as flowing content. Every
     * other type, CUSTOM included, returns false.
     */
    public boolean flow() {
        return type == Type.TEXT
                || type == Type.TEXT_CONCEALED
                || type == Type.DIVIDER
                || type == Type.ILLUSTRATION
                || type == Type.ITEM;
    }

    /**
     * A missing page_break field means false. A field that is present must be readable as a
     * boolean.
     */
    public boolean pageBreak() {
        return properties.has("page_break") && properties.get("page_break").getAsBoolean();
    }

    public static JsonObject translation(String key) {
        JsonObject json = new JsonObject();
        json.addProperty("translate", key);
        return json;
    }

    public enum Type {
        TEXT,
        TEXT_CONCEALED,
        IMAGE,
        CRUCIBLE_CRAFTING,
        ARCANE_CRAFTING,
        ASPECTS,
        NORMAL_CRAFTING,
        INFUSION_CRAFTING,
        COMPOUND_CRAFTING,
        INFUSION_ENCHANTMENT,
        SMELTING,
        CUSTOM,
        DIVIDER,
        ILLUSTRATION,
        ITEM;
    }

    public interface Recipe {
    }

    /**
     * Returns a copy each time, so callers cannot change the page's stored JSON.
     */
    public JsonElement component() {
        return component.deepCopy();
    }

    public JsonObject properties() {
        return properties.deepCopy();
    }

    /**
     * The LinkedHashMap copy keeps the source's iteration order, and the wrapper rejects changes.
     * Aspect display order therefore follows the order they were decoded in.
     */
    static Map<String, Integer> ordered(Map<String, Integer> source) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(source));
    }

    /**
     * Accepts two shapes: an array of {"aspect", "amount"} rows, or an object that maps aspect to
     * amount. In the array shape a repeated aspect throws instead of overwriting; for example,
     * [{aspect:a,amount:1},{aspect:a,amount:2}] fails. In the object shape each key appears once
     * in the parsed object, so no such check is made. Either way the entries keep their input
     * order.
     */
    static Map<String, Integer> amounts(JsonElement value) {
        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                if (result.putIfAbsent(row.get("aspect").getAsString(), row.get("amount").getAsInt()) != null) {
                    throw new IllegalArgumentException("Duplicate page aspect");
                }
            }
        } else {
            value.getAsJsonObject().entrySet().forEach(entry -> result.put(entry.getKey(), entry.getValue().getAsInt()));
        }
        return result;
    }

    /**
     * Returns empty when the field is absent or is JSON null. Any other value must be readable as
     * a string.
     */
    static Optional<String> string(JsonObject value, String field) {
        return Optional.ofNullable(value.get(field)).filter(element -> !element.isJsonNull()).map(JsonElement::getAsString);
    }

    /**
     * The "type" and a non-blank "id" are required. The type name decides between a CUSTOM page
     * and a built-in Type constant.
     */
    public static ResearchPage decode(JsonObject value) {
        String name = value.get("type").getAsString();
        String id = string(value, "id").filter(candidate -> !candidate.isBlank())
                .orElseThrow(() -> new IllegalArgumentException("Book component requires an id"));
        // Fields that map to record components are removed, so properties holds only the extra,
        // layout-level settings.
        JsonObject properties = value.deepCopy();
        for (String field : List.of("id", "type", "text", "research", "image", "aspects", "recipeOutput", "recipe", "data")) {
            properties.remove(field);
        }
        // Each size field that is present must be an integer from 1 to 4096. For example, width 0
        // or width 5000 throws, and width 4096 passes.
        for (String field : List.of("width", "height", "size", "texture_width", "texture_height")) {
            if (properties.has(field) && (properties.get(field).getAsInt() < 1 || properties.get(field).getAsInt() > 4096)) {
                throw new IllegalArgumentException("Invalid book " + field);
            }
        }
        // The scale must be finite and above zero, so NaN, infinity, 0 and negative values are
        // rejected.
        if (properties.has("scale") && (!Float.isFinite(properties.get("scale").getAsFloat()) || properties.get("scale").getAsFloat() <= 0.0F)) {
            throw new IllegalArgumentException("Invalid book scale");
        }
        // ITEM pages may list from 1 to 64 items. The limit applies only when "items" is present.
        if (name.equals("ITEM") && properties.has("items")
                && (properties.getAsJsonArray("items").isEmpty() || properties.getAsJsonArray("items").size() > 64)) {
            throw new IllegalArgumentException("Invalid book item row");
        }
        // The raw text element is kept as the display component. A translation key is taken from
        // it only when it is an object with "translate"; a plain string leaves text empty.
        JsonElement content = value.has("text") ? value.get("text") : new JsonPrimitive("");
        Optional<String> key = content.isJsonObject() ? string(content.getAsJsonObject(), "translate") : Optional.empty();
        // Custom page types name a resource, such as "ns:page". They get no aspects or output, and
        // their "data" object, or an empty one, travels inside the Custom recipe.
        if (name.contains(":")) {
            return new ResearchPage(
                    Type.CUSTOM,
                    key,
                    string(value, "research"),
                    string(value, "image"),
                    Map.of(),
                    Optional.empty(),
                    new Custom(
                            ResourceLocation.parse(name),
                            value.has("data") ? value.getAsJsonObject("data") : new JsonObject()
                    ),
                    id,
                    content,
                    properties
            );
        }
        // Type.valueOf throws for any name that is not one of the enum constants.
        return new ResearchPage(
                Type.valueOf(name),
                key,
                string(value, "research"),
                string(value, "image"),
                amounts(value.has("aspects") ? value.get("aspects") : new JsonObject()),
                Optional.ofNullable(value.get("recipeOutput")).filter(element -> !element.isJsonNull()).map(ResearchCatalog::stack),
                recipe(value.get("recipe")),
                id,
                content,
                properties
        );
    }

    /**
     * A missing or null recipe becomes Empty. Otherwise the "kind" string selects the record, and
     * nested elements are decoded recursively through this method.
     */
    static Recipe recipe(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return new Empty();
        }
        JsonObject value = element.getAsJsonObject();
        return switch (value.get("kind").getAsString()) {
            case "stack" -> new Item(ResearchCatalog.stack(value.get("stack")));
            case "ore" -> {
                List<String> names = new ArrayList<>();
                value.getAsJsonArray("names").forEach(entry -> names.add(entry.getAsString()));
                List<Recipe> elements = new ArrayList<>();
                value.getAsJsonArray("elements").forEach(entry -> elements.add(recipe(entry)));
                yield new Ore(names, elements);
            }
            case "nbt" -> new Nbt(value.get("type").getAsString(), value.get("value").getAsString());
            case "sequence" -> {
                List<Recipe> elements = new ArrayList<>();
                value.getAsJsonArray("elements").forEach(entry -> elements.add(recipe(entry)));
                yield new Sequence(elements);
            }
            case "literal" -> {
                JsonPrimitive scalar = value.getAsJsonPrimitive("value");
                // A boolean stays Boolean, a number becomes a BigDecimal so it keeps its exact
                // value, and anything else is read as a string.
                yield new Literal(scalar.isBoolean() ? scalar.getAsBoolean() : scalar.isNumber() ? scalar.getAsBigDecimal() : scalar.getAsString());
            }
            case "reference" -> {
                List<String> keys = new ArrayList<>();
                value.getAsJsonArray("keys").forEach(entry -> keys.add(entry.getAsString()));
                yield new Reference(keys, value.get("class").getAsString());
            }
            case "aspects" -> new AspectAmounts(amounts(value.has("aspects") ? value.get("aspects") : new JsonObject()));
            // The "ingredients" entry must decode to a Sequence kind, or the cast fails. Arcane's
            // constructor then checks that the grid matches it.
            case "inline_arcane" -> new Arcane(
                    value.get("research").getAsString(),
                    value.get("width").getAsInt(),
                    value.get("height").getAsInt(),
                    value.get("mirrored").getAsBoolean(),
                    ResearchCatalog.stack(value.get("output")),
                    (Sequence) recipe(value.get("ingredients")),
                    amounts(value.has("aspects") ? value.get("aspects") : new JsonObject())
            );
            case "runic_augmentation_example" -> new RunicExample(
                    value.get("research").getAsString(),
                    ResearchCatalog.stack(value.get("input")),
                    ResearchCatalog.stack(value.get("output")),
                    (Sequence) recipe(value.get("ingredients")),
                    amounts(value.has("aspects") ? value.get("aspects") : new JsonObject()),
                    value.get("instability").getAsInt()
            );
            default -> throw new IllegalArgumentException("Unknown research page recipe kind " + value.get("kind"));
        };
    }

    public record Item(ResearchDefinition.Stack stack) implements Recipe {
    }

    public record Ore(List<String> names, List<Recipe> elements) implements Recipe {
        public Ore {
            names = List.copyOf(names);
            elements = List.copyOf(elements);
        }
    }

    public record Nbt(String type, String value) implements Recipe {
    }

    public record Sequence(List<Recipe> elements) implements Recipe {
        public Sequence {
            elements = List.copyOf(elements);
        }
    }

    public record Literal(Object value) implements Recipe {
        public Literal {
            if (!(value instanceof String) && !(value instanceof Number) && !(value instanceof Boolean)) {
                throw new IllegalArgumentException("Non-scalar recipe literal");
            }
        }
    }

    public record AspectAmounts(Map<String, Integer> aspects) implements Recipe {
        public AspectAmounts {
            aspects = ordered(aspects);
        }
    }

    public record Empty() implements Recipe {
    }

    public record Reference(List<String> keys, String legacyClass) implements Recipe {
        public Reference {
            keys = List.copyOf(keys);
            if (keys.isEmpty()) {
                throw new IllegalArgumentException("Empty recipe reference");
            }
        }

        /**
         * The key shown changes every 5000 ms and loops through keys in order. With three keys,
         * 12000 ms gives 12000/5000 = 2, which picks index 2, and 17000 gives 3, and 3 mod 3 picks
         * index 0. floorMod keeps the index non-negative when the quotient is negative.
         */
        public String displayKey(long elapsedMillis) {
            return keys.get(Math.floorMod(elapsedMillis / 5000L, keys.size()));
        }
    }

    public record Arcane(
            String research,
            int width,
            int height,
            boolean mirrored,
            ResearchDefinition.Stack output,
            Sequence ingredients,
            Map<String, Integer> aspects
    ) implements Recipe {
        public Arcane {
            aspects = ordered(aspects);
            // The grid may be 1 to 3 cells on each side and must have exactly width × height
            // ingredients. For example, a 2×3 grid needs 6 ingredients.
            if (width < 1 || height < 1 || width > 3 || height > 3 || width * height != ingredients.elements().size()) {
                throw new IllegalArgumentException("Invalid arcane display grid");
            }
        }
    }

    public record RunicExample(
            String research,
            ResearchDefinition.Stack input,
            ResearchDefinition.Stack output,
            Sequence ingredients,
            Map<String, Integer> aspects,
            int instability
    ) implements Recipe {
        public RunicExample {
            aspects = ordered(aspects);
        }
    }

    /**
     * The data is copied when built and copied again when read, so the stored object is never
     * shared.
     */
    public record Custom(ResourceLocation id, JsonObject data) implements Recipe {
        public Custom {
            Objects.requireNonNull(id);
            data = data.deepCopy();
        }

        public JsonObject data() {
            return data.deepCopy();
        }
    }
}
