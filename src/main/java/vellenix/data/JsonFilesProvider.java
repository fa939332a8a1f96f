package vellenix.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/**
 * A provider of whole JSON files: each subclass lists its files by path in the pack, such as
 * "data/thaumcraft/item_aspects.json", and they are written as the generator's other output.
 */
abstract class JsonFilesProvider implements DataProvider {
    private final PackOutput output;
    private final String name;

    JsonFilesProvider(PackOutput output, String name) {
        this.output = output;
        this.name = name;
    }

    /** The files, by path from the output root (data/, assets/ or reports/), in the order they are written. */
    abstract void files(Map<String, JsonElement> files);

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // A LinkedHashMap keeps the order files() put paths in. A path put twice keeps its first
        // position but only the last JSON.
        Map<String, JsonElement> files = new LinkedHashMap<>();
        files(files);
        List<CompletableFuture<?>> writes = new ArrayList<>();
        // The first segment picks the target: assets/ goes to the resource pack, reports/ to
        // reports, and anything else to the data pack. That segment is then cut off, so
        // "data/thaumcraft/item_aspects.json" is written as thaumcraft/item_aspects.json under the
        // data pack. A path with no slash is kept whole, because indexOf returns -1.
        files.forEach((path, json) -> writes.add(DataProvider.m_253162_(cache, json,
                output.m_247566_(path.startsWith("assets/") ? PackOutput.Target.RESOURCE_PACK
                                : path.startsWith("reports/") ? PackOutput.Target.REPORTS : PackOutput.Target.DATA_PACK)
                        .resolve(path.substring(path.indexOf('/') + 1)))));
        // This completes once every write has completed, and fails if any one write fails. With no
        // files it completes at once.
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String m_6055_() {
        return name;
    }

    /**
     * A block's client files: a blockstate that shows one model in every state, and that model; a
     * block drawn by its renderer alone gets a model of only the particle its breaking shows. A
     * block with an item gets the item's model, which shows the block.
     */
    static void blockModels(Map<String, JsonElement> files, net.minecraft.world.level.block.Block block) {
        // Every file goes under the thaumcraft namespace and is named by this part of the block's
        // key.
        String id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block).m_135815_();
        JsonObject apply = new JsonObject();
        apply.addProperty("model", "thaumcraft:block/" + id);
        JsonObject part = new JsonObject();
        part.add("apply", apply);
        com.google.gson.JsonArray multipart = new com.google.gson.JsonArray();
        multipart.add(part);
        JsonObject state = new JsonObject();
        // A multipart part with no "when" applies in every state, so the blockstate never needs to
        // list the block's properties.
        state.add("multipart", multipart);
        files.put("assets/thaumcraft/blockstates/" + id + ".json", state);
        // Any render shape other than MODEL means a renderer draws the block. Its model then holds
        // only the particle texture used when it breaks.
        boolean rendered = block.m_7514_(block.m_49966_()) != net.minecraft.world.level.block.RenderShape.MODEL;
        files.put("assets/thaumcraft/models/block/" + id + ".json", rendered
                ? json("{\"textures\": {\"particle\": \"thaumcraft:block/" + id + "\"}}")
                : json("{\"parent\": \"minecraft:block/cube_all\", \"textures\": {\"all\": \"thaumcraft:block/" + id + "\"}}"));
        // This is the same test as drops(): a block whose item is Items.f_41852_ gets no item
        // model.
        if (block.m_5456_() != net.minecraft.world.item.Items.f_41852_) {
            files.put("assets/thaumcraft/models/item/" + id + ".json", json("{\"parent\": \""
                    + (drawn(block.m_5456_()) ? "builtin/entity" : "thaumcraft:block/" + id) + "\"}"));
        }
    }

    /**
     * An item its own renderer draws: its model is the game's builtin/entity, which asks for that
     * renderer. The jar label's renderer wraps its paper model instead (ClientSetup.models).
     */
    private static boolean drawn(net.minecraft.world.item.Item item) {
        // The jar label has a custom renderer but still needs its own flat model, so it is
        // excluded here.
        return item != vellenix.content.TCItems.JAR_LABEL.get()
                && net.minecraftforge.client.extensions.common.IClientItemExtensions.of(item).getCustomRenderer() != null;
    }

    /** An item's model: its own flat texture, held as a tool when it is one, or its renderer when one draws it. */
    static void itemModel(Map<String, JsonElement> files, net.minecraft.world.item.Item item) {
        String id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item).m_135815_();
        // handheld when m_41465_() is true, otherwise generated. Either way layer0 is
        // thaumcraft:item/<id>.
        String parent = item.m_41465_() ? "minecraft:item/handheld" : "minecraft:item/generated";
        files.put("assets/thaumcraft/models/item/" + id + ".json", drawn(item) ? json("{\"parent\": \"builtin/entity\"}")
                : json("{\"parent\": \"" + parent + "\", \"textures\": {\"layer0\": \"thaumcraft:item/" + id + "\"}}"));
    }

    /** A block's loot table: its item, when it has one; a block with none drops nothing and gets no table. */
    static void dropsSelf(Map<String, JsonElement> files, net.minecraft.world.level.block.Block block) {
        drops(files, block, block.m_5456_());
    }

    /** A block's loot table: one of the item it drops. */
    static void drops(Map<String, JsonElement> files, net.minecraft.world.level.block.Block block, net.minecraft.world.item.Item drop) {
        // A block whose item is Items.f_41852_ gets no file at all, rather than an empty table.
        if (drop != net.minecraft.world.item.Items.f_41852_) {
            String id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block).m_135815_();
            // The drop keeps its full id, so a block can drop another namespace's item, while the
            // table's path still uses only the block's id.
            files.put("data/thaumcraft/loot_tables/blocks/" + id + ".json", ModernLootProvider.table("minecraft:block",
                    ModernLootProvider.pool(1, ModernLootProvider.item(
                            net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(drop).toString(), 1, 1, 1))));
        }
    }

    /** A JSON value written in its own notation, for nested data best read as it is written. */
    static JsonElement json(String text) {
        // Malformed text throws while generating, so a typo in a literal stops the run instead of
        // writing a bad file.
        return JsonParser.parseString(text);
    }

    /** An aspect list as the aspect files write it: [{"aspect","amount"}] in the order given. */
    static JsonElement aspects(Object... aspectsAndAmounts) {
        var rows = new com.google.gson.JsonArray();
        // ("herba", 2, "ignis", 2) gives two rows. Unlike a map, a repeated aspect stays as its
        // own row.
        for (int i = 0; i < aspectsAndAmounts.length; i += 2) {
            JsonObject row = new JsonObject();
            row.addProperty("aspect", (String) aspectsAndAmounts[i]);
            row.addProperty("amount", (Integer) aspectsAndAmounts[i + 1]);
            rows.add(row);
        }
        return rows;
    }
}
