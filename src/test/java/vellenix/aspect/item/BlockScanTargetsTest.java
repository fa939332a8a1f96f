/*
 * Checks how blocks are scanned. BlockScanTargets matches block states, by block id and property
 * values, against rules that point to a target item or legacy key. That target's aspects and hash
 * stand in for a block that has no explicit value in BlockAspects. The first test reads the
 * shipped data after boot; the second builds rules by hand to compare strict validation with the
 * lenient load and to round-trip a legacy-keyed target.
 */
package vellenix.aspect.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.sync.ServerAspectData;

class BlockScanTargetsTest {
    /**
     * A target given by item id; the null second component means it has no legacy key.
     */
    private static final BlockScanMapping.Target LOG = new BlockScanMapping.Target("minecraft:cherry_log", null);

    private static Block block(String id) {
        return ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(id));
    }

    @Test
    void shippedDataScansBlocksAsTheirItemsUnlessTheyHaveExplicitValues() {
        Main.boot();
        // The add-on pack's rule for a block that does not exist is skipped; the shipped four of
        // vanilla blocks stay, beside the mod's own blocks' rules.
        assertEquals(4, BlockScanTargets.mapping().rules().stream().filter(rule -> rule.block().startsWith("minecraft:")).count());
        Block log = block("minecraft:cherry_log");
        // Every one of the log's three states maps to the same LOG target.
        assertEquals(3, log.m_49965_().m_61056_().size());
        log.m_49965_().m_61056_().forEach(state -> assertEquals(Optional.of(LOG), BlockScanTargets.target(state)));
        // Without an explicit value the log is worth what its item is, and scans as it.
        assertTrue(BlockAspects.resolve(log.m_49966_()).isEmpty());
        assertEquals(Map.of(TCAspects.catalog().require("arbor"), 4), BlockScanTargets.aspects(LOG).view());
        // The log target hashes "minecraft:cherry_log:-1" while the chest's below ends in ":0", so
        // the suffix is not the same for every item target.
        assertEquals("minecraft:cherry_log:-1".hashCode(), BlockScanTargets.hash(LOG));
        var chest = BlockScanTargets.target(Blocks.f_50087_.m_49966_()).orElseThrow();
        assertEquals("minecraft:chest:0".hashCode(), BlockScanTargets.hash(chest));
        // Planks are mapped to no item but have their own value; the add-on's chest has none on purpose.
        Block planks = block("minecraft:cherry_planks");
        // No rule maps planks to a target, so they scan only by their own value of 1 arbor.
        assertTrue(BlockScanTargets.target(planks.m_49966_()).isEmpty());
        assertEquals(Map.of(TCAspects.catalog().require("arbor"), 1), BlockAspects.resolve(planks.m_49966_()).orElseThrow().view());
        // The chest's value is present but empty, so it is worth nothing rather than unknown.
        assertTrue(BlockAspects.resolve(Blocks.f_50087_.m_49966_()).orElseThrow().isEmpty());
        // The add-on's rule file and the mod's block aspect file both sit in the server's current
        // data.
        assertTrue(ServerAspectData.current().directory("block_scan_targets").containsKey(ResourceLocation.parse("aspectaddon:test_rules")));
        assertTrue(ServerAspectData.current().directory("block_aspects").containsKey(ResourceLocation.parse("thaumcraft:vanilla")));
    }

    @Test
    void strictValidationRejectsEachBadReferenceWhileTheLenientLoadSkipsOnlyThose() {
        Main.boot();
        // Constrains the log to axis x, which the lenient load must keep.
        var good = new BlockScanMapping.Rule("minecraft:cherry_log", Map.of("axis", "x"), LOG);
        // One fault each, in order: an unknown block, an axis value that does not exist, a
        // property the log lacks, and an unknown target item.
        var invalid = List.of(
                new BlockScanMapping.Rule("minecraft:missing_test_block", Map.of(), LOG),
                new BlockScanMapping.Rule("minecraft:cherry_log", Map.of("axis", "invalid"), LOG),
                new BlockScanMapping.Rule("minecraft:cherry_log", Map.of("facing", "north"), LOG),
                new BlockScanMapping.Rule("minecraft:cherry_planks", Map.of(),
                        new BlockScanMapping.Target("minecraft:missing_test_item", null)));
        var files = new LinkedHashMap<ResourceLocation, JsonElement>();
        files.put(ResourceLocation.parse("validation:valid"), BlockScanMapping.encode(List.of(good)));
        for (int i = 0; i < invalid.size(); i++) {
            var rule = invalid.get(i);
            // Strict validation throws on each bad rule alone; the same rule is also written as
            // its own file for the lenient load.
            assertThrows(IllegalArgumentException.class, () -> BlockScanTargets.validate(new BlockScanMapping(List.of(rule))));
            files.put(ResourceLocation.parse("validation:invalid_" + i), BlockScanMapping.encode(List.of(rule)));
        }
        // A malformed entry is skipped alone, and a file of another format whole.
        var chest = new BlockScanMapping.Rule("minecraft:chest", Map.of(), new BlockScanMapping.Target("minecraft:chest", null));
        JsonObject mixed = BlockScanMapping.encode(List.of(chest));
        // An empty object appended to the entries is a malformed entry beside the valid chest
        // rule.
        mixed.getAsJsonArray("entries").add(new JsonObject());
        files.put(ResourceLocation.parse("validation:mixed"), mixed);
        files.put(ResourceLocation.parse("validation:format"), JsonParser.parseString("{\"format\":2,\"entries\":[]}"));
        var loaded = BlockScanTargets.validatedMapping(files);
        // Only the chest rule and good survive, with chest first even though the valid file was
        // put in earlier.
        assertEquals(List.of(chest, good), loaded.rules());
        assertTrue(loaded.resolve("minecraft:cherry_log", Map.of("axis", "x")).isPresent());
        // The property constraint still holds after the lenient load.
        assertTrue(loaded.resolve("minecraft:cherry_log", Map.of("axis", "y")).isEmpty());
        // Strict decode throws on the format 2 file that the lenient load simply skipped.
        assertThrows(IllegalArgumentException.class,
                () -> BlockScanMapping.decode(JsonParser.parseString("{\"format\":2,\"entries\":[]}")));

        // A legacy-keyed target round-trips, is worth its key's value and hashes as the key's scan group.
        var map = new BlockScanMapping.Rule("minecraft:cherry_planks", Map.of(),
                new BlockScanMapping.Target(null, new RecipeAspectData.Key("minecraft:filled_map", 7)));
        assertEquals(List.of(map), BlockScanMapping.decode(BlockScanMapping.encode(List.of(map))).rules());
        // validate accepts a key-only target without throwing.
        BlockScanTargets.validate(new BlockScanMapping(List.of(map)));
        // The target is worth what its key is: 2 cognitio and 1 arbor.
        assertEquals(Map.of(TCAspects.catalog().require("cognitio"), 2, TCAspects.catalog().require("arbor"), 1),
                BlockScanTargets.aspects(map.target()).view());
        // The hash uses 0, not the key's 7, after the item id.
        assertEquals("minecraft:filled_map:0".hashCode(), BlockScanTargets.hash(map.target()));
    }
}
