package vellenix.aspect.item;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.recipe.RecipeAspects;
import vellenix.aspect.recipe.RuntimeCraftingAspects;
import vellenix.aspect.sync.ServerAspectData;

/**
 * The server's block scan mapping, from the data pack directory block_scan_targets: a mapped
 * block state scans as an item, with that item's aspects and scan memory.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class BlockScanTargets {
    /**
     * The data pack directory read on each reload, and also the name the raw files are captured
     * under for clients.
     */
    private static final String DIRECTORY = "block_scan_targets";
    private static final String ITEM_TABLE = "/data/thaumcraft/item_aspects.json";

    /**
     * The session is reused only while the catalog and the crafting data are the very same
     * instances; the check is by identity, so an equal but new instance still forces a rebuild.
     */
    private record ItemValues(AspectCatalog catalog, RecipeAspectData crafting, BaseAspectSession session) {
    }

    /** Replaced whole on each reload, so readers see one mapping; empty until the first load. */
    private static volatile BlockScanMapping mapping = new BlockScanMapping(List.of());
    /**
     * Read and written only inside the synchronized itemValues; null until a value is first asked
     * for.
     */
    private static ItemValues items;

    private BlockScanTargets() {
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        // A new listener for every reload event; each one replaces the static mapping with the
        // files it is given.
        event.addListener(new Reload());
    }

    public static BlockScanMapping mapping() {
        return mapping;
    }

    public static Optional<BlockScanMapping.Target> target(BlockState state) {
        // Both the block id and the property values are turned into text here, because rules name
        // them as text.
        return mapping.resolve(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString(), properties(state));
    }

    /** Strict: the first rule naming an unknown block, property, value or item throws. */
    public static void validate(BlockScanMapping mapping) {
        mapping.rules().forEach(BlockScanTargets::check);
    }

    /**
     * Lenient: a malformed or unknown entry is logged and skipped alone, so one bad rule (say,
     * for a block of a mod that is absent) costs no other rule. Files go in location order.
     */
    public static BlockScanMapping validatedMapping(Map<ResourceLocation, JsonElement> files) {
        var rules = new ArrayList<BlockScanMapping.Rule>();
        // Copied into a TreeMap so files are handled in location order. Rule order then stays the
        // same from one reload to the next, whatever order the loader hands the files in.
        new TreeMap<>(files).forEach((file, json) -> {
            try {
                // A file whose entries cannot be read at all is skipped by the outer catch; the
                // inner catch skips only the entry that failed.
                for (var entry : BlockScanMapping.entries(json)) {
                    try {
                        var rule = BlockScanMapping.rule(entry);
                        check(rule);
                        rules.add(rule);
                    } catch (IllegalArgumentException skipped) {
                        VelleNix.LOGGER.warn("Skipped block scan rule in {}: {}", file, skipped.getMessage());
                    }
                }
            } catch (IllegalArgumentException skipped) {
                VelleNix.LOGGER.warn("Skipped block scan file {}: {}", file, skipped.getMessage());
            }
        });
        return new BlockScanMapping(rules);
    }

    /**
     * What the target's item is worth: the modern item's own table value, else its legacy key's
     * value, else one inferred from the server's recipes. Empty when nothing gives it any.
     */
    public static AspectAmounts aspects(BlockScanMapping.Target target) {
        var session = itemValues();
        // With no modern item, only the rule's legacy key can give a value; when neither gives
        // one, the result is empty amounts rather than null.
        if (target.modernItem() == null) {
            var value = target.legacyKey() == null ? null : session.object(target.legacyKey());
            // Copied, so a caller can change the result without touching the session's value.
            return value == null ? new AspectAmounts() : value.copy();
        }
        // The rule's own legacy key comes before the item's bundled key; both can be null, and
        // base then has only the modern item to go on.
        var key = target.legacyKey() != null ? target.legacyKey() : session.identity().recipeKey(target.modernItem());
        // Copied: the session may share the value with its cache.
        return session.base(target.modernItem(), key).map(AspectAmounts::copy).orElseGet(AspectAmounts::new);
    }

    /**
     * The scan memory hash, the same as the item's own scan gives: its legacy key's scan group, or
     * for an item without a key "id:-1". So a block and its item are one discovery.
     */
    public static int hash(BlockScanMapping.Target target) {
        var identity = LegacyItemMappings.identity();
        // The same precedence as in aspects: the rule's key, else the item's mapped key. With no
        // modern item, the rule's key is used as it stands.
        var key = target.legacyKey() != null || target.modernItem() == null ? target.legacyKey()
                : identity.recipeKey(target.modernItem());
        // For example, an item "mod:foo" with no legacy key hashes as "mod:foo:-1".hashCode().
        return key != null ? identity.scanHash(key) : (target.modernItem() + ":-1").hashCode();
    }

    private static void check(BlockScanMapping.Rule rule) {
        // Checked by key: the live block registry answers unknown ids with a default value.
        var id = ResourceLocation.m_135820_(rule.block());
        if (id == null || !ForgeRegistries.BLOCKS.containsKey(id)) throw new IllegalArgumentException("Unknown block " + rule.block());
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        rule.properties().forEach((name, value) -> {
            // A property name the block does not have, or a value its property cannot take,
            // rejects the whole rule.
            Property<?> property = block.m_49965_().m_61081_(name);
            if (property == null) throw new IllegalArgumentException("Unknown property " + name + " of " + rule.block());
            if (property.m_6215_(value).isEmpty()) throw new IllegalArgumentException("Unknown value " + name + "=" + value + " of " + rule.block());
        });
        var target = rule.target();
        // With no modern item, a legacy key is required; with one, the item itself must be a known
        // target, and any legacy key it has is not checked.
        if (target.modernItem() == null ? target.legacyKey() == null : !AspectRegistryTargets.item(target.modernItem())) {
            throw new IllegalArgumentException("Unknown target item " + target.modernItem() + " of " + rule.block());
        }
    }

    /** The state's property values by name, as rules name them. */
    private static Map<String, String> properties(BlockState state) {
        // Sorted by property name, so the same state always gives the same map.
        var names = new TreeMap<String, String>();
        state.m_61148_().forEach((property, value) -> names.put(property.m_61708_(), name(property, value)));
        return names;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        // The unchecked cast holds because every value comes from the same state's map, paired
        // with this property.
        return property.m_6940_((T) value);
    }

    /**
     * The item values the targets are worth, on the bundled item table, legacy identities and
     * recipes, rebuilt when the server captures its crafting recipes anew or the catalog changes.
     */
    private static synchronized BaseAspectSession itemValues() {
        AspectCatalog catalog = TCAspects.catalog();
        RecipeAspectData crafting = RuntimeCraftingAspects.data();
        // Synchronized, so concurrent callers rebuild at most once per change of catalog or
        // crafting capture.
        if (items == null || items.catalog() != catalog || items.crafting() != crafting) {
            // The table is read from the jar again on every rebuild.
            var table = new ItemAspectResolver(ItemAspectJson.decodeKnown(itemTable(), catalog, AspectRegistryTargets::item), catalog);
            items = new ItemValues(catalog, crafting, new BaseAspectSession(RecipeAspects.data(), crafting, table,
                    LegacyItemMappings.identity(), catalog));
        }
        return items.session();
    }

    private static JsonElement itemTable() {
        try (InputStream stream = BlockScanTargets.class.getResourceAsStream(ITEM_TABLE)) {
            // A missing table is an error, not an empty table.
            if (stream == null) throw new IllegalStateException("Missing item aspect table: " + ITEM_TABLE);
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load item aspect table", error);
        }
    }

    private static class Reload extends SimpleJsonResourceReloadListener {
        Reload() {
            super(new Gson(), DIRECTORY);
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            // The volatile write publishes the whole new mapping at once; it comes before the log
            // so the count is of the rules just loaded.
            mapping = validatedMapping(files);
            // The files as loaded, for clients; the mapping is this server's check of them.
            ServerAspectData.capture(DIRECTORY, files);
            VelleNix.LOGGER.info("Loaded {} block scan rules", mapping.rules().size());
        }
    }
}
