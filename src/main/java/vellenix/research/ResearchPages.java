/*
 * Holds each research entry's list of book pages, decoded from JSON into an immutable,
 * insertion-ordered map. decode builds the map while collecting component ids across the whole
 * array, and validate ties it to a research catalog. visible turns one entry's stored pages into
 * what a player sees: hidden pages are dropped, grouped custom pages are split into several pages,
 * and the ASPECTS entry gains pages listing discovered aspects. bundled prefers the current
 * display snapshot and otherwise loads a packaged resource once.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import thaumcraft.api.research.ResearchRecipeViews;

public class ResearchPages {
    private final Map<String, List<ResearchPage>> entries;

    private ResearchPages(Map<String, List<ResearchPage>> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    public Map<String, List<ResearchPage>> entries() {
        return entries;
    }

    public List<ResearchPage> require(String key) {
        var pages = entries.get(key);
        if (pages == null) {
            throw new IllegalArgumentException("Missing research pages " + key);
        }
        return pages;
    }

    public static ResearchPages decode(JsonArray source) {
        var entries = new LinkedHashMap<String, List<ResearchPage>>();
        // One id set is shared by every entry in the array, so component ids are collected across
        // the whole document rather than per entry; text pages also register their id with a /text
        // suffix.
        var ids = new HashSet<String>();
        for (var element : source) {
            var value = element.getAsJsonObject();
            var pages = new ArrayList<ResearchPage>();
            value.getAsJsonArray("pages").forEach(page -> {
                var decoded = ResearchPage.decode(page.getAsJsonObject());
                BookComponentIds.add(ids, decoded.id());
                if (decoded.type() == ResearchPage.Type.TEXT
                        || decoded.type() == ResearchPage.Type.TEXT_CONCEALED) {
                    BookComponentIds.text(ids, decoded.component(), decoded.id() + "/text");
                }
                pages.add(decoded);
            });
            // Each entry's pages are stored as an unmodifiable copy, and a repeated key aborts
            // decoding.
            if (entries.putIfAbsent(value.get("key").getAsString(), List.copyOf(pages)) != null) {
                throw new IllegalArgumentException("Duplicate research pages");
            }
        }
        return new ResearchPages(entries);
    }

    /**
     * Every page key must name a catalog entry; mirrors may have no page list or an empty one, and
     * every other entry needs a page list (require throws if absent) whose size equals its display
     * page count.
     */
    public void validate(ResearchCatalog catalog) {
        for (var key : entries.keySet()) {
            catalog.require(key);
        }
        for (var entry : catalog.all()) {
            if (entry.mirror()) {
                if (!entries.getOrDefault(entry.key(), List.of()).isEmpty()) {
                    throw new IllegalArgumentException("Research mirror cannot own pages " + entry.key());
                }
            } else if (require(entry.key()).size() != entry.display().pageCount()) {
                throw new IllegalArgumentException("Research page count mismatch " + entry.key());
            }
        }
    }

    public List<ResearchPage> visible(String key, Predicate<String> completed,
                                      Map<String, Integer> discovered) {
        var result = new ArrayList<ResearchPage>();
        for (var page : require(key)) {
            if (!BookVisibility.visible(page.properties(), completed)) {
                continue;
            }
            // A concealed text page is shown only when its research is completed, or when it names
            // no research.
            if (page.type() == ResearchPage.Type.TEXT_CONCEALED
                    && !page.research().map(completed::test).orElse(true)) {
                continue;
            }
            var properties = page.properties();
            // A grouped custom page becomes one page per chunk of up to size visible group
            // entries, each with a deep copy of the data so chunks share no JSON object; e.g. size
            // 3 and 7 entries give chunks at 0, 3 and 6 holding 3, 3 and 1 values, and no visible
            // entries give no page. Each chunk's id is the page id plus its first entry's id.
            if (properties.has("group") && page.recipe() instanceof ResearchPage.Custom custom) {
                var group = properties.getAsJsonObject("group");
                int size = group.get("size").getAsInt();
                if (size < 1 || size > 64) {
                    throw new IllegalArgumentException("Invalid book group size");
                }
                var values = group.getAsJsonArray("entries").asList().stream()
                        .map(JsonElement::getAsJsonObject)
                        .filter(entry -> BookVisibility.visible(entry, completed))
                        .toList();
                for (int start = 0; start < values.size(); start += size) {
                    var data = custom.data().deepCopy();
                    var selected = new JsonArray();
                    for (int i = start; i < Math.min(start + size, values.size()); i++) {
                        selected.add(values.get(i).get("value"));
                    }
                    // Writes the selected entries into a copy of the data object from custom.data()
                    // under the group's field name.
                    data.add(group.get("field").getAsString(), selected);
                    result.add(new ResearchPage(page.type(), page.text(), page.research(), page.image(),
                            page.aspects(), page.output(), new ResearchPage.Custom(custom.id(), data),
                            page.id() + "/" + values.get(start).get("id").getAsString(),
                            page.component(), properties));
                }
            } else {
                result.add(page);
            }
        }
        // Discovered aspects are appended four per page in key order, so 10 aspects give pages of
        // 4, 4 and 2, each id ending in the first aspect key on that page.
        if (key.equals("ASPECTS")) {
            var sorted = discovered.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .toList();
            for (int start = 0; start < sorted.size(); start += 4) {
                var amounts = new LinkedHashMap<String, Integer>();
                for (int i = start; i < Math.min(start + 4, sorted.size()); i++) {
                    amounts.put(sorted.get(i).getKey(), sorted.get(i).getValue());
                }
                result.add(new ResearchPage(ResearchPage.Type.ASPECTS, Optional.empty(), Optional.empty(),
                        Optional.empty(), amounts, Optional.empty(), new ResearchPage.Empty())
                        .withId("thaumcraft:aspects/" + sorted.get(start).getKey()));
            }
        }
        // The whole list, generated pages included, is passed with the key through
        // ResearchRecipeViews.visible before returning.
        return ResearchRecipeViews.visible(key, result);
    }

    public static ResearchPages bundled() {
        var snapshot = ResearchDefinitions.display();
        // A null snapshot falls back to the packaged resource, read once on first use and
        // validated against the bundled catalog.
        return snapshot == null ? Bundled.VALUE : snapshot.pages();
    }

    private static class Bundled {
        static final ResearchPages VALUE = read();

        private static ResearchPages read() {
            try (var reader = new InputStreamReader(Objects.requireNonNull(ResearchPages.class
                    .getResourceAsStream("/data/thaumcraft/research_pages/legacy.json")), StandardCharsets.UTF_8)) {
                var root = JsonParser.parseReader(reader).getAsJsonObject();
                if (root.get("format").getAsInt() != 1) {
                    throw new IllegalArgumentException("Unsupported research pages format");
                }
                var result = decode(root.getAsJsonArray("entries"));
                result.validate(ResearchCatalogs.bundled());
                return result;
            } catch (IOException exception) {
                throw new IllegalStateException("Missing research pages", exception);
            }
        }
    }
}
