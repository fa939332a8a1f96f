/*
 * Loads research data from resource folders on reload, turns it into a validated Snapshot of
 * catalog, pages and page recipes, and keeps separate server and client snapshots. The preparation
 * step merges the JSON files into one object. The apply step decodes that object at once, so bad
 * data fails the reload. It then stores either a plain decode or, once the server is about to
 * start, the fully published form. A deep copy of the raw JSON is kept so the server-start and
 * tag-reload events can publish again. Clients receive finished JSON through accept.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.TCAspects;
import vellenix.data.BookDefinitionMigration;

import thaumcraft.api.research.ResearchDataContributors;
import thaumcraft.api.research.ResearchPrerequisites;
import thaumcraft.api.wands.WandAttributes;

@Mod.EventBusSubscriber(modid = "thaumcraft")
public class ResearchDefinitions extends SimplePreparableReloadListener<JsonObject> {
    /**
     * Volatile so that a snapshot swapped in on one thread is seen whole by readers on another.
     */
    private static volatile Snapshot server;
    private static volatile Snapshot client;
    /**
     * Holds the last raw JSON from a reload so publish can run again. configurationReady records
     * that server start has been reached, and clearServer resets both.
     */
    private static JsonObject rawServer;
    private static boolean configurationReady;

    public record Snapshot(
            ResearchCatalog catalog,
            ResearchPages pages,
            ResearchPageRecipes recipes,
            JsonObject json
    ) {
    }

    @SubscribeEvent
    public static void tagsUpdated(TagsUpdatedEvent event) {
        // Republishes only when three things hold: the tag reload was caused by server data
        // loading, server start has been reached, and reload data exists. Any other cause leaves
        // the snapshot as it is.
        if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD && configurationReady && rawServer != null) {
            publish(rawServer);
        }
    }

    @SubscribeEvent
    public static void starting(ServerAboutToStartEvent event) {
        // Once the flag is set, later reloads also go straight through publish.
        configurationReady = true;
        if (rawServer != null) {
            publish(rawServer);
        }
    }

    /**
     * The steps run in a fixed order. Contributors run before publication, tutorial rows are
     * filtered by their conditions and prerequisites are resolved. Amendments are then kept by
     * loaded mods and conditions, page conditions are applied, and the current wand attributes are
     * attached before decoding. If any step throws, the previous server snapshot stays.
     */
    private static void publish(JsonObject json) {
        JsonObject contributed = ResearchDataContributors.apply(
                ResearchDataContributors.Phase.BEFORE_PUBLICATION, json);
        contributed = TutorialResearch.materialize(contributed,
                row -> CraftingHelper.processConditions(row, "conditions",
                        ICondition.IContext.EMPTY));
        JsonObject resolved = ResearchPrerequisites.materialize(contributed);
        resolved = ResearchAmendments.materialize(resolved, ModList.get()::isLoaded,
                entry -> CraftingHelper.processConditions(entry, "conditions", ICondition.IContext.EMPTY));
        resolved = ResearchPageConditions.materialize(resolved,
                page -> CraftingHelper.processConditions(page, "conditions", ICondition.IContext.EMPTY));
        resolved.add("wandAttributes", WandAttributes.refreshServer());
        server = decode(resolved);
    }

    public static Snapshot server() { return server; }

    /**
     * On the server side this returns the server snapshot, elsewhere the one last received through
     * accept; either may be null before data arrives or after clearing.
     */
    public static Snapshot display() {
        return net.minecraftforge.fml.util.thread.EffectiveSide.get().isServer() ? server : client;
    }
    public static void clearClient() { client = null; }
    public static void clearServer() { server = null; rawServer = null; configurationReady = false; }

    /**
     * Decoding comes first, so malformed data throws before the wand attributes or the client
     * snapshot change; a missing wandAttributes entry is passed on as an empty object.
     */
    public static void accept(JsonObject json) {
        Snapshot next = decode(json);
        WandAttributes.accept(json.has("wandAttributes")
                ? json.getAsJsonObject("wandAttributes") : new JsonObject());
        client = next;
    }

    public static Snapshot decode(JsonObject json) {
        return decode(json, TCAspects.catalog());
    }

    public static Snapshot decode(JsonObject json, vellenix.aspect.AspectCatalog aspects) {
        // Categories are merged by key in first-seen order. A repeated key must carry the same
        // icon and background, and its research is appended after the earlier entries. Ownership
        // passes to the later category only when its modId equals the namespace of the icon;
        // otherwise the earlier owner is kept.
        java.util.LinkedHashMap<String, ResearchCatalog.Category> categories = new java.util.LinkedHashMap<>();
        for (JsonElement element : json.getAsJsonArray("categories")) {
            ResearchCatalog.Category category = ResearchCatalog.decodeCategory(
                    element.getAsJsonObject());
            ResearchCatalog.Category old = categories.get(category.key());
            if (old != null) {
                if (!old.icon().equals(category.icon())
                        || !old.background().equals(category.background())) {
                    throw new IllegalArgumentException(
                            "Conflicting research category artwork: " + category.key());
                }
                java.util.ArrayList<ResearchDefinition> entries =
                        new java.util.ArrayList<>(old.research());
                entries.addAll(category.research());
                String owner = category.modId().equals(
                        ResearchOrigins.namespace(category.icon()))
                        ? category.modId() : old.modId();
                category = new ResearchCatalog.Category(old.key(), old.icon(),
                        old.background(), entries, owner);
            }
            categories.put(category.key(), category);
        }
        ResearchCatalog catalog = new ResearchCatalog(
                List.copyOf(categories.values()), aspects);
        // Each parent reference, trigger ore tag and trigger NBT string goes through its lookup or
        // parser here, so these are checked while decoding.
        for (ResearchDefinition entry : catalog.all()) {
            for (String parent : entry.parents()) catalog.require(parent);
            for (String parent : entry.hiddenParents()) catalog.require(parent);
            for (String parent : entry.parentsAny()) catalog.require(parent);
            for (ResearchDefinition.Stack trigger : entry.triggers().items().orElse(List.of())) {
                trigger.ore().ifPresent(ResearchClues::materialTag);
                ResearchClues.readNbt(trigger.nbt());
            }
        }
        ResearchPages pages = ResearchPages.decode(json.getAsJsonArray("pages"));
        pages.validate(catalog);
        for (List<ResearchPage> list : pages.entries().values()) for (ResearchPage page : list) {
            page.aspects().keySet().forEach(aspects::require);
            page.research().ifPresent(catalog::require);
        }
        ResearchPageRecipes recipes = ResearchPageRecipes.decode(json.getAsJsonArray("recipes"));
        recipes.validate(pages);
        // The snapshot keeps a deep copy, so later changes to the caller's JSON do not alter it.
        return new Snapshot(catalog, pages, recipes, json.deepCopy());
    }

    @Override
    protected JsonObject m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        JsonObject json = new JsonObject();
        json.add("categories", read(manager, "research_catalog", "categories"));
        json.add("pages", read(manager, "research_pages", "entries"));
        json.add("recipes", read(manager, "research_page_recipes", "entries"));
        json.add("additions", read(manager, "research_page_additions", "entries"));
        json.add("changes", read(manager, "research_changes", "entries"));
        json.add("replacements", read(manager, "research_text_replacements", "entries"));
        JsonObject contributed = ResearchDataContributors.apply(
                ResearchDataContributors.Phase.BEFORE_ADDITIONS, json);
        return TutorialResearch.materialize(ResearchDataContributors.apply(
                ResearchDataContributors.Phase.AFTER_ADDITIONS,
                ResearchPageAdditions.apply(contributed)),
                row -> CraftingHelper.processConditions(row, "conditions",
                        ICondition.IContext.EMPTY));
    }

    private static JsonArray read(ResourceManager manager, String folder, String field) {
        JsonArray array = new JsonArray();
        // Resources ending in .json are sorted by id, so the merged arrays, and with them the
        // category merge order, do not depend on listing order.
        manager.m_214159_(folder, id -> id.m_135815_().endsWith(".json")).entrySet().stream()
                .sorted(Map.Entry.comparingByKey()).forEach(entry -> {
                    try (BufferedReader reader = entry.getValue().m_215508_()) {
                        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                        // Only format 1 is accepted. A missing format field, a parse error or any
                        // other failure is rethrown with the file named, which fails the whole
                        // read.
                        if (root.get("format").getAsInt() != 1)
                            throw new IllegalArgumentException("Unsupported research format");
                        // Page files have missing ids upgraded and catalog files are annotated
                        // before their entries are appended; both steps use part of the file's
                        // resource id.
                        if (folder.equals("research_pages")) {
                            BookDefinitionMigration.upgradeMissingIds(root.getAsJsonArray(field),
                                    entry.getKey().m_135827_());
                        }
                        if (folder.equals("research_catalog")) {
                            ResearchOrigins.annotate(root.getAsJsonArray(field),
                                    entry.getKey().m_135827_());
                        }
                        array.addAll(root.getAsJsonArray(field));
                    } catch (Exception e) { throw new IllegalArgumentException("Invalid research file: " + entry.getKey(), e); }
                });
        return array;
    }

    @Override
    protected void m_5787_(JsonObject json, ResourceManager manager, ProfilerFiller profiler) {
        // Decoding first means invalid data throws before any field changes. Before server start
        // the plain decode becomes the server snapshot; after it the JSON goes through publish
        // instead. In both cases the raw copy is kept for republishing.
        Snapshot candidate = decode(json);
        if (configurationReady) publish(json);
        else server = candidate;
        rawServer = json.deepCopy();
    }
}
