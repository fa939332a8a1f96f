/*
 * Checks ItemAspectJson after booting the host. Plain encode and decode round-trip rules exactly,
 * unknown ids included. decodeKnown drops unknown items and aspects and applies Forge mod
 * conditions on whole files and on single entries, using the predicates it is given. A file of
 * another format and a fractional amount are both refused.
 */
package vellenix.aspect.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Set;

import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;

class ItemAspectJsonTest {
    /**
     * Unlike the entity tests, there is no quote swap here, so the JSON strings use escaped double
     * quotes.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @BeforeAll
    static void boot() {
        Main.boot();
    }

    @Test
    void rulesSurviveEncodingAndKnownDecodingPrunesWhatIsMissing() {
        // The rule includes an item and an aspect that do not exist, so decodeKnown has something
        // to prune.
        List<ItemAspectRule> rules = List.of(new ItemAspectRule(List.of("minecraft:stick", "minecraft:gone"), "forge:rods",
            List.of(new ItemAspectRule.Quantity("arbor", 2), new ItemAspectRule.Quantity("nothing", 1)), true,
            new ItemNbtPredicate(json("{\"Damage\":0}"))));
        // Plain decode checks nothing against the catalog and keeps both unknown ids.
        assertEquals(rules, ItemAspectJson.decode(ItemAspectJson.encode(rules)));
        // The item predicate knows only the stick, and the mod predicate reports every mod as
        // absent.
        List<ItemAspectRule> known = ItemAspectJson.decodeKnown(ItemAspectJson.encode(rules), TCAspects.catalog(),
            Set.of("minecraft:stick")::contains, mod -> false);
        assertEquals(List.of("minecraft:stick"), known.get(0).items());
        // The unknown aspect nothing is pruned, and arbor 2 stays.
        assertEquals(List.of(new ItemAspectRule.Quantity("arbor", 2)), known.get(0).aspects());
    }

    @Test
    void modConditionsDropFilesAndEntriesAndBadValuesAreRefused() {
        String entry = "{\"items\":[\"*\"],\"aspects\":[{\"aspect\":\"aer\",\"amount\":1}]";
        // The second entry is the same as the first but requires the mod absent to be loaded.
        String conditional = "{\"format\":1,\"entries\":[" + entry + "}," + entry
            + ",\"conditions\":[{\"type\":\"forge:mod_loaded\",\"modid\":\"absent\"}]}]}";
        // No mod is loaded, so the conditional entry is dropped and one entry is left.
        assertEquals(1, ItemAspectJson.decodeKnown(json(conditional), TCAspects.catalog(), id -> true, mod -> false).size());
        JsonObject whole = json(conditional);
        // A file-level forge:not around the same mod_loaded check holds only while absent is not
        // loaded.
        whole.add("conditions", JsonParser.parseString("[{\"type\":\"forge:not\",\"value\":"
            + "{\"type\":\"forge:mod_loaded\",\"modid\":\"absent\"}}]"));
        // With no mod loaded the file condition holds, so the file is kept and still gives one
        // entry.
        assertEquals(1, ItemAspectJson.decodeKnown(whole, TCAspects.catalog(), id -> true, mod -> false).size());
        // If every mod counts as loaded, the file condition fails and the whole file is dropped.
        assertTrue(ItemAspectJson.decodeKnown(whole, TCAspects.catalog(), id -> true, mod -> true).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> ItemAspectJson.decode(json("{\"format\":2,\"entries\":[]}")));
        // A fractional amount throws ArithmeticException instead of being truncated to an integer.
        assertThrows(ArithmeticException.class, () -> ItemAspectJson.decode(json(
            "{\"format\":1,\"entries\":[{\"items\":[\"*\"],\"aspects\":[{\"aspect\":\"aer\",\"amount\":1.5}]}]}")));
    }
}
