/*
 * Game tests that check the aspect data files load and resolve against the live registries. The
 * shared `data` helper reads one JSON resource from the classpath. The first test decodes the
 * item, block scan and entity tables and resolves every listed registry entry through the runtime
 * lookups. The second checks that hand-written item definitions win over the imported table. The
 * third checks that loading a mix of valid and broken scan rules keeps only the valid ones without
 * loosening property matching.
 */
package vellenix.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.TCAspects;
import vellenix.aspect.entity.EntityAspectJson;
import vellenix.aspect.entity.EntityAspects;
import vellenix.aspect.item.BlockAspects;
import vellenix.aspect.item.BlockScanMapping;
import vellenix.aspect.item.BlockScanTargets;
import vellenix.aspect.item.ItemAspectJson;
import vellenix.aspect.item.ItemAspectResolver;
import vellenix.aspect.item.ItemAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.research.ScanTarget;
import vellenix.research.ScanTargetResolver;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class ModernAspectsServerTests {
    /**
     * Builds the path from the two arguments, so `("item_aspects", "ai_generated")` reads
     * `/data/tc4ai_aspects/item_aspects/ai_generated.json` as UTF-8. A missing resource fails at
     * `requireNonNull` with a NullPointerException instead of parsing an empty stream.
     */
    private static JsonElement data(String kind, String name) {
        try (var in = ModernAspectsServerTests.class.getResourceAsStream(
                "/data/tc4ai_aspects/" + kind + "/" + name + ".json");
             var reader = new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException exception) {
            // Read failures are rethrown unchecked so test methods need no throws clause and the
            // test fails at once.
            throw new IllegalStateException(exception);
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void modernVanillaAspectTablesResolveAllEntries(GameTestHelper t) {
        var rows = ItemAspectJson.decode(data("item_aspects", "ai_generated"));
        t.m_246336_(rows.isEmpty(), "Old AI file is retired after materialization");
        // The resolver is built over the decoded rows alone, so it shows what the imported file
        // yields without the installed direct definitions.
        var expected = new ItemAspectResolver(rows, TCAspects.catalog());
        for (var row : rows) for (String id : row.items()) {
            t.m_246336_(ForgeRegistries.ITEMS.containsKey(ResourceLocation.parse(id)), "Registered item " + id);
            ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id)));
            // Potion entries describe the water base potion.
            if (stack.m_41720_() instanceof PotionItem) PotionUtils.m_43549_(stack, Potions.f_43599_);
            // Both lookups must give a non-empty aspect set: the installed direct value and the
            // imported resolver. The `tag -> true` predicate accepts every tag, so tag conditions
            // cannot hide an entry.
            t.m_246336_(!ItemAspects.direct(stack).orElseThrow().view().isEmpty()
                    && !expected.resolve(id, tag -> true).orElseThrow().view().isEmpty(),
                    "Imported quantities available (addons may override) " + id);
            // Resolving aspects is not enough for scanning; the stack must also produce a scan
            // hash.
            t.m_246336_(ItemStackAspects.resolve(stack).isPresent()
                    && ItemStackAspects.scanHash(stack).isPresent(), "Real item scan resolves " + id);
        }

        var blocks = BlockScanMapping.decode(data("block_scan_targets", "ai_modern"));
        // `validate` throws IllegalArgumentException on a bad rule (see the third test), so any
        // unresolvable block or target fails here before the count is checked.
        BlockScanTargets.validate(blocks);
        // The exact row count makes the test fail if rows are dropped during decoding, not only if
        // a kept row is broken.
        t.m_246336_(blocks.rules().size() == 549,
                "All real block rows retained; both item frames are entities");
        for (var rule : blocks.rules()) {
            var block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(rule.block()));
            // Every state of the block is checked, not just the default, so a property such as an
            // axis cannot make some placements scan as something other than the rule's target.
            for (var state : block.m_49965_().m_61056_()) t.m_246336_(
                    BlockScanTargets.target(state).orElseThrow().equals(rule.target()),
                    "State scan target " + state);
            // Uses the block's default state for the full research scan; the scan must carry an
            // identity as well as matching aspects.
            ScanTarget actual = ScanTargetResolver.blockState(block.m_49966_()).orElseThrow();
            // Explicit block values win; without one, the rule target's aspects are expected.
            t.m_246336_(actual.identity().isPresent() && actual.aspects().view().equals(
                    BlockAspects.resolve(block.m_49966_())
                            .orElseGet(() -> BlockScanTargets.aspects(rule.target())).view()),
                    "Current explicit block values, including intentionally empty definitions, resolve "
                            + rule.block());
        }
        var entities = EntityAspectJson.decode(data("entity_aspects", "ai_generated"));
        // As with blocks, the fixed count catches entity rows lost during decoding.
        t.m_246336_(entities.size() == 43, "All supplied entity rows retained");
        for (var row : entities) {
            // The entity is created in the test level; the null check below covers types that
            // cannot be instantiated there.
            var entity = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse(row.entity())).m_20615_(t.m_177100_());
            t.m_246336_(entity != null && !EntityAspects.resolve(entity).orElseThrow().aspects().view().isEmpty(),
                    "Entity quantities " + row.entity());
        }
        t.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void originalItemAspectsTakePrecedenceOverImportedValues(GameTestHelper t) {
        ItemStack chest = new ItemStack(Blocks.f_50087_);
        t.m_246336_(ItemAspects.directResolver().contains("minecraft:chest"),
                "Complete chest definition installed");
        // `Map.equals` requires exactly these two aspects, so an extra imported aspect would fail
        // the check as surely as a wrong amount.
        t.m_246336_(ItemStackAspects.resolve(chest).orElseThrow().view().equals(
                        Map.of(TCAspects.catalog().require("arbor"), 6, TCAspects.catalog().require("vacuos"), 4)),
                "Chest restores original 6 arbor and 4 vacuos");
        // The imported table is loaded on its own so the listed ids can be checked for absence
        // from it, keeping their hand-written definitions the only source.
        var imported = new ItemAspectResolver(ItemAspectJson.decode(data("item_aspects", "ai_generated")),
                TCAspects.catalog());
        for (String id : List.of("minecraft:bow", "minecraft:diamond_sword", "minecraft:fire_charge",
                "minecraft:lead", "minecraft:black_bed"))
            t.m_246336_(!imported.contains(id), "Original base, bonus and addon definitions protected: " + id);
        t.m_246336_(ItemAspects.directResolver().contains("minecraft:cherry_log"),
                "Previously undefined modern item retained");
        t.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void invalidScanRulesCannotDiscardValidModernBlocks(GameTestHelper t) {
        // The valid rule only matches `axis=x`; its target uses a null second field.
        var good = new vellenix.aspect.item.BlockScanMapping.Rule("minecraft:cherry_log",
                java.util.Map.of("axis", "x"), new vellenix.aspect.item.BlockScanMapping.Target(
                "minecraft:cherry_log", null));
        // Each broken rule fails a different check: an unknown block, a property value the block
        // lacks, and a target item that does not exist.
        var invalid = java.util.List.of(
                new vellenix.aspect.item.BlockScanMapping.Rule("minecraft:missing_test_block", java.util.Map.of(), good.target()),
                new vellenix.aspect.item.BlockScanMapping.Rule("minecraft:cherry_log", java.util.Map.of("axis", "invalid"), good.target()),
                new vellenix.aspect.item.BlockScanMapping.Rule("minecraft:cherry_planks", java.util.Map.of(),
                        new vellenix.aspect.item.BlockScanMapping.Target("minecraft:missing_test_item", null)));
        // Insertion order is kept, so the valid file comes first and the invalid ones follow by
        // index.
        var files = new java.util.LinkedHashMap<ResourceLocation, JsonElement>();
        files.put(ResourceLocation.parse("validation:valid"),
                vellenix.aspect.item.BlockScanMapping.encode(java.util.List.of(good)));
        for (int i = 0; i < invalid.size(); i++) {
            var rule = invalid.get(i);
            boolean rejected = false;
            // Each bad rule is validated alone so one rejection cannot hide a rule that passes.
            try { vellenix.aspect.item.BlockScanTargets.validate(
                    new vellenix.aspect.item.BlockScanMapping(java.util.List.of(rule))); }
            catch (IllegalArgumentException expected) { rejected = true; }
            t.m_246336_(rejected, "Strict validation still rejects invalid rule");
            files.put(ResourceLocation.parse("validation:invalid_" + i),
                    vellenix.aspect.item.BlockScanMapping.encode(java.util.List.of(rule)));
        }
        // Unlike `validate`, loading by file must skip the broken files and keep the valid one;
        // the result must equal the single good rule.
        var loaded = vellenix.aspect.item.BlockScanTargets.validatedMapping(files);
        t.m_246336_(loaded.rules().equals(java.util.List.of(good)),
                "Invalid references skipped without dropping valid entries");
        t.m_246336_(loaded.resolve("minecraft:cherry_log", java.util.Map.of("axis", "x")).isPresent(),
                "Valid property matching retained");
        // `axis=y` must not match the rule that requires `axis=x`, so skipping broken rules has
        // not relaxed property matching.
        t.m_246336_(loaded.resolve("minecraft:cherry_log", java.util.Map.of("axis", "y")).isEmpty(),
                "Property constraints not bypassed");
        t.m_177412_();
    }
}
