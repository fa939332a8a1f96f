package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.aspect.item.BlockScanMapping;

/**
 * Writes how vanilla blocks scan: the item a block state scans as (block_scan_targets/vanilla.json)
 * and the aspects of blocks that scan as themselves (block_aspects/vanilla.json).
 */
public class BlockScanProvider extends JsonFilesProvider {
    public BlockScanProvider(PackOutput output) {
        super(output, "TC4 vanilla block scans");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        var rules = new ArrayList<BlockScanMapping.Rule>();
        // A log scans as its item whichever way it lies.
        for (String axis : new String[] {"x", "y", "z"}) {
            rules.add(new BlockScanMapping.Rule("minecraft:cherry_log", Map.of("axis", axis),
                    new BlockScanMapping.Target("minecraft:cherry_log", null)));
        }
        rules.add(new BlockScanMapping.Rule("minecraft:chest", Map.of(), new BlockScanMapping.Target("minecraft:chest", null)));
        files.put("data/thaumcraft/block_scan_targets/vanilla.json", BlockScanMapping.encode(rules));
        JsonArray blocks = new JsonArray();
        JsonObject planks = new JsonObject();
        planks.addProperty("block", "minecraft:cherry_planks");
        planks.add("aspects", aspects("arbor", 1));
        blocks.add(planks);
        files.put("data/thaumcraft/block_aspects/vanilla.json", EntityAspectProvider.format1(blocks));
    }
}
