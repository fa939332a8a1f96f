/*
 * Checks ItemAspectResolver against four hand-made rules: a wildcard rule reached through the
 * forge:rods tag, a plain stick rule, a stick rule gated by an NBT predicate, and a later stick
 * rule with its boolean flag set. Built as a table, the resolver picks one rule per lookup, and
 * the NBT-gated rule wins when the stack's tag matches. The five-argument constructor with true
 * instead adds up every plain rule that applies. Its tag test answers false, which keeps the
 * wildcard rule away from the bucket.
 */
package vellenix.aspect.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.aspect.recipe.InferenceLimits;

class ItemAspectResolverTest {
    @Test
    void tablesTakeTheMostSpecificRuleWhileBonusesAddUp() {
        Main.boot();
        AspectCatalog catalog = TCAspects.catalog();
        JsonObject sharp = JsonParser.parseString("{\"Sharp\":1}").getAsJsonObject();
        List<ItemAspectRule> rules = List.of(
            new ItemAspectRule(List.of("*"), "forge:rods", List.of(new ItemAspectRule.Quantity("aer", 1)), false, ItemNbtPredicate.EMPTY),
            new ItemAspectRule(List.of("minecraft:stick"), null, List.of(new ItemAspectRule.Quantity("arbor", 2)), false, ItemNbtPredicate.EMPTY),
            new ItemAspectRule(List.of("minecraft:stick"), null, List.of(new ItemAspectRule.Quantity("telum", 3)), false, new ItemNbtPredicate(sharp)),
            new ItemAspectRule(List.of("minecraft:stick"), null, List.of(new ItemAspectRule.Quantity("ignis", 100)), true, ItemNbtPredicate.EMPTY));
        CompoundTag nbt = new CompoundTag();
        // The tag holds Sharp set to 1. This is the same JSON the third rule's predicate asks for,
        // as the nbtIdentity assertion echoes back below.
        nbt.m_128405_("Sharp", 1);
        ItemAspectResolver table = new ItemAspectResolver(rules, catalog);
        // The later of two rules naming the item wins; generated values are held to 64.
        assertEquals(Map.of(catalog.require("ignis"), 64), table.resolve("minecraft:stick", tag -> true).orElseThrow().view());
        // With a matching tag, the NBT-gated rule outranks both plain stick rules and gives telum
        // 3 alone.
        assertEquals(Map.of(catalog.require("telum"), 3), table.resolve("minecraft:stick", tag -> true, nbt).orElseThrow().view());
        // The bucket is named by no rule, so it falls to the wildcard rule through a tag test that
        // answers true for every tag.
        assertEquals(Map.of(catalog.require("aer"), 1), table.resolve("minecraft:bucket", tag -> true).orElseThrow().view());
        assertEquals("{\"Sharp\":1}", table.nbtIdentity("minecraft:stick", tag -> true, nbt));
        assertEquals("", table.nbtIdentity("minecraft:stick", tag -> true, null));

        // True switches the resolver to adding up applicable rules, and the last argument is a
        // predicate answering false for every id and tag.
        ItemAspectResolver bonuses = new ItemAspectResolver(rules, catalog, true, InferenceLimits.server(), (id, tag) -> false);
        // Both unconditional stick rules add in, and ignis is still capped at 64. Telum needs a
        // tag, and aer needs the rods tag, which the tag test now denies.
        assertEquals(Map.of(catalog.require("arbor"), 2, catalog.require("ignis"), 64),
            bonuses.resolve("minecraft:stick", tag -> false).orElseThrow().view());
        assertTrue(bonuses.hasNbtRules("minecraft:stick") && !bonuses.hasNbtRules("minecraft:bucket"));
        // With the wildcard rule shut out, the bucket is unknown to the resolver rather than known
        // with no aspects.
        assertTrue(!bonuses.contains("minecraft:bucket") && bonuses.resolve("minecraft:bucket", tag -> false).isEmpty());
    }
}
