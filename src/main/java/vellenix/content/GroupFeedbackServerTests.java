/*
 * Server game tests check research scanning, research-book recipe previews, wand block spreads,
 * hungry aura nodes and mana pod generation against the data actually loaded in the running
 * server. Each static method is an independent test on the same empty template. Several tests
 * temporarily replace the recipe manager's list or a server config value, and restore it in a
 * finally block so later tests see the original state. Preview tests pass pages, often minimal
 * ones built by page() that carry only a reference key, through LiveBookRecipes.resolve and
 * compare the views it returns with recipes fetched directly from the level's recipe manager. Each
 * test ends with the same helper call once all its checks have passed, and some first log a
 * GROUP_FEEDBACK_PASS marker.
 */
package vellenix.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.research.KnowledgeNbt;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.LiveBookRecipes;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchBookActions;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDefinitions;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchPageRecipes;
import vellenix.research.ResearchPages;
import vellenix.research.ScanRules;
import vellenix.research.ScanTargetResolver;

/**
 * The holder namespace, together with the disabled template prefix, lets every test name its
 * structure simply as wand_test_empty.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class GroupFeedbackServerTests {
    @GameTest(template = "wand_test_empty")
    public static void earlierPearlScanSurvivesMissingParentsAndOldKnowledgeMigration(GameTestHelper test) {
        ResearchCatalog catalog = ResearchCatalogs.catalog();
        ResearchDefinition entry = catalog.require("PRIMPEARL");
        AspectCatalog aspects = TCAspects.catalog();
        UUID id = UUID.randomUUID();
        KnowledgeSavedData data = new KnowledgeSavedData(aspects);

        // Discover every aspect before the scan.
        data.update(id, player -> 0, knowledge -> {
            // The update callback's result is not used here, so it returns null.
            aspects.all().forEach(knowledge::discover);
            return null;
        });

        // The research's first item trigger is turned into a concrete stack; orElseThrow ends the
        // test with an exception if the entry has no item triggers or the display item cannot be
        // built.
        ItemStack stack = ResearchDisplayItems.bundled()
                .resolve(entry.triggers().items().orElseThrow().get(0), 0L)
                .orElseThrow();
        var target = ScanTargetResolver.inventory(stack).orElseThrow();
        var rules = ResearchCatalogs.rules();
        // Precondition: no parent research is known yet, so the scan below really happens before
        // its prerequisites.
        test.m_246336_(!rules.prerequisites(data.snapshot(id).orElseThrow(), entry.key()),
                "Pearl is scanned before its parents");
        // The scan runs inside update so its markers and rewards are written into the saved data
        // that is serialized below.
        var initialScan = data.update(id, player -> 0, knowledge ->
                target.completeWithClue(knowledge, aspects, PlayerKnowledge.ScanMode.THAUMOMETER,
                        1000, rules, player -> 0));
        test.m_246336_(initialScan.scan().succeeded(), "The real item observation is accepted");
        PlayerKnowledge observed = data.snapshot(id).orElseThrow();
        // Immutable copy of the pools after the first scan's reward; the later equality check
        // proves that neither the reload nor the parent grants award aspects again.
        Map<Aspect, Integer> pools = Map.copyOf(observed.knownAspects());
        test.m_246336_(observed.researchMarkers().contains("@PRIMPEARL")
                        && !observed.researchMarkers().contains("PRIMPEARL"),
                "Scan retains a clue without completing the research");

        // Model older saved knowledge without the clue marker, then load it back through SavedData.
        observed.forgetResearch("@PRIMPEARL");
        // The whole saved data is serialized, then the knowledge tag of the first compound entry
        // (NBT list type 10) in the players list is overwritten with the copy whose clue marker
        // was removed. Index 0 is this player because only one id was ever stored.
        var tag = data.m_7176_(new CompoundTag());
        tag.m_128437_("players", 10).m_128728_(0).m_128365_("knowledge",
                KnowledgeNbt.write(observed));
        // Loading from the edited tag rebuilds the data the same way a saved world would, so any
        // migration of old knowledge is exercised here.
        KnowledgeSavedData restored = KnowledgeSavedData.load(tag, aspects);
        // One parent from parentsAny is enough, so only the first is granted; ELDRITCHMINOR is
        // granted alongside the listed parents before prerequisites are checked.
        restored.update(id, player -> 0, knowledge -> {
            entry.parents().forEach(knowledge::rememberResearch);
            entry.hiddenParents().forEach(knowledge::rememberResearch);
            entry.parentsAny().stream().findFirst().ifPresent(knowledge::rememberResearch);
            knowledge.rememberResearch("ELDRITCHMINOR");
            return null;
        });

        PlayerKnowledge ready = restored.snapshot(id).orElseThrow();
        // Visibility is judged with only the enabled catalog entries, matching what the book would
        // show.
        var book = new ResearchBookActions(aspects, catalog, ResearchCatalogs::enabled);
        test.m_246336_(rules.prerequisites(ready, entry.key()) && book.visible(ready, entry)
                        && ready.researchMarkers().contains("@PRIMPEARL"),
                "Completing parents restores the visible pearl clue without another scan");
        test.m_246336_(!rules.completed(ready, entry.key()) && ready.knownAspects().equals(pools),
                "Recovery neither completes the research nor repeats rewards");

        // This scan runs on the detached snapshot rather than through update, so nothing it
        // changes is saved; only its status matters.
        var secondScan = target.completeWithClue(ready, aspects, PlayerKnowledge.ScanMode.THAUMOMETER,
                1000, rules, player -> 0);
        test.m_246336_(secondScan.scan().status() == ScanRules.Status.ALREADY_SCANNED,
                "Saved scan still prevents duplicate rewards");
        test.m_177412_();
    }
    /**
     * An infusion page whose JSON carries stale values (dirt output, aer 999, instability 99) is
     * resolved with three different disguise items in the fifth ingredient. Same-slot armor and an
     * invisibility potion must each give one preview built from the live recipe; the boots must
     * give none. Removing the live recipe must then make the page resolve to nothing.
     */
    @GameTest(template = "wand_test_empty")
    public static void disguiseExamplesUseTheirCorrelatedInputsAndLiveRecipe(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        var manager = level.m_7465_();
        // Snapshot of every loaded recipe, used to restore the manager after one recipe is
        // removed.
        var original = List.copyOf(manager.m_44051_());
        ResourceLocation id = ResourceLocation.parse("gadomancy:armor_disguise");
        test.m_246336_(manager.m_44043_(id).isPresent(),
                "Disguise recipe is installed for this addon regression");
        // Holds the last page that resolved; the boots are skipped with continue, so after the
        // loop this is the potion page.
        ResearchPage lastValid = null;

        for (String disguise : List.of("minecraft:leather_chestplate", "minecraft:potion", "minecraft:leather_boots")) {
            JsonObject definition = JsonParser.parseString("""
                    {"type":"INFUSION_CRAFTING","recipe":{"kind":"runic_augmentation_example",
                    "research":"gadomancy:armor_disguise","input":{"item":"minecraft:diamond_chestplate"},
                    "output":{"item":"minecraft:dirt"},"aspects":{"aer":999},"instability":99,
                    "ingredients":{"kind":"sequence","elements":[
                    {"kind":"stack","stack":{"item":"minecraft:slime_ball"}},
                    {"kind":"stack","stack":{"item":"minecraft:slime_ball"}},
                    {"kind":"stack","stack":{"item":"thaumcraft:quicksilver"}},
                    {"kind":"stack","stack":{"item":"thaumcraft:quicksilver"}},
                    {"kind":"stack","stack":{"item":"minecraft:leather_chestplate"}}]}}}
                    """).getAsJsonObject();
            // Element index 4 is the fifth ingredient, the disguise slot that is replaced on each
            // pass.
            JsonObject sample = definition.getAsJsonObject("recipe").getAsJsonObject("ingredients")
                    .getAsJsonArray("elements").get(4).getAsJsonObject().getAsJsonObject("stack");
            sample.addProperty("item", disguise);
            // Only the potion needs an NBT payload to name the invisibility effect.
            if (disguise.equals("minecraft:potion")) {
                sample.addProperty("nbt", "{Potion:\"minecraft:invisibility\"}");
            }
            ResearchPage page = ResearchPage.decode(definition);
            var rows = LiveBookRecipes.resolve(level, page);

            if (disguise.equals("minecraft:leather_boots")) {
                test.m_246336_(rows.isEmpty(), "Wrong armor slot cannot produce a preview");
                continue;
            }
            test.m_246336_(rows.size() == 1,
                    "Chosen same-slot armor and invisibility potion each resolve");
            var row = rows.get(0);
            test.m_246336_(row.output().m_150930_(Items.f_42473_)
                            && row.output().m_41784_().m_128441_("gadomancy"),
                    "Output is the real disguised armor, not the stale page output");
            // These expected costs and stability differ from the page JSON's aer and instability,
            // so a match proves they were read from the current recipe.
            test.m_246336_(row.instability() == -20
                            && row.aspects().equals(Map.of("limus", 12, "tutamen", 10, "praecantatio", 8)),
                    "Costs and stability come from the current recipe");
            // The resolved view has six inputs, one more than the five page elements, and keeps
            // the chosen disguise at index 1.
            test.m_246336_(row.inputs().size() == 6
                            && row.inputs().get(1).get(0).m_150930_(ForgeRegistries.ITEMS.getValue(
                                    ResourceLocation.parse(disguise))),
                    "Preview retains the selected disguise");
            lastValid = page;
        }

        try {
            // Reinstalls every recipe except the disguise recipe, then checks that the previously
            // working page no longer resolves.
            manager.m_44024_(original.stream().filter(recipe -> !recipe.m_6423_().equals(id)).toList());
            test.m_246336_(LiveBookRecipes.resolve(level, lastValid).isEmpty(),
                    "Removed recipes never return as stale inline previews");
        } finally {
            // Restoring the original list keeps the removal from leaking into other tests.
            manager.m_44024_(original);
        }
        VelleNix.LOGGER.info("GROUP_FEEDBACK_PASS disguiseExamplesUseTheirCorrelatedInputsAndLiveRecipe");
        test.m_177412_();
    }

    /**
     * For each large storage component tier, the server counts as having the recipe when a recipe
     * id equal to the item id is loaded. The filtered book pages must then hold exactly one arcane
     * page with that output when the recipe exists and none when it does not. The synchronized
     * catalog's page count must equal the size of the filtered list.
     */
    @GameTest(template = "wand_test_empty")
    public static void configuredStoragePagesFollowServerRecipes(GameTestHelper test) {
        List<ResearchPage> pages = ResearchPages.bundled().require("thaumicenergistics:STORAGE");
        for (String tier : List.of("1024k", "4096k", "16384k")) {
            String item = "thaumicenergistics:storage_component_" + tier;
            boolean enabled = test.m_177100_().m_7465_().m_44043_(ResourceLocation.parse(item)).isPresent();
            // Counts arcane pages whose output item key equals the tier's item id.
            long visible = pages.stream().filter(page ->
                    page.recipe() instanceof ResearchPage.Arcane arcane
                            && arcane.output().key().item().equals(item)).count();
            test.m_246336_(visible == (enabled ? 1 : 0),
                    "Server book and configured recipe agree for " + tier + ": " + visible + " / " + enabled);
        }
        test.m_246336_(pages.stream().filter(page -> page.recipe() instanceof ResearchPage.Arcane).count() >= 5,
                "Ordinary storage pages remain");
        test.m_246336_(ResearchDefinitions.server().catalog().require("thaumicenergistics:STORAGE")
                        .display().pageCount() == pages.size(),
                "Synchronized catalog count matches filtered pages");
        test.m_177412_();
    }

    /**
     * The share book's shaped pattern must keep its real slot positions in row-major order. In a 3
     * by 3 grid the corners are indices 0, 2, 6 and 8, the top middle is 1, the centre is 4, and
     * 3, 5 and 7 are the middle-left, middle-right and bottom-middle cells.
     */
    @GameTest(template = "wand_test_empty")
    public static void shareBookPreviewKeepsItsShapedPattern(GameTestHelper test) {
        var rows = LiveBookRecipes.resolve(test.m_177100_(),
                page(ResearchPage.Type.NORMAL_CRAFTING, "thaumic_tinkerer:share_book"));
        test.m_246336_(rows.size() == 1, "Share book has a live recipe");
        var row = rows.get(0);
        test.m_246336_(row.width() == 3 && row.inputs().size() == 9,
                "Share book retains a 3 by 3 shaped preview");
        test.m_246336_(row.inputs().get(0).isEmpty() && row.inputs().get(2).isEmpty()
                        && row.inputs().get(6).isEmpty() && row.inputs().get(8).isEmpty(),
                "Corner cells remain empty");
        test.m_246336_(row.inputs().get(1).get(0).m_150930_(TCItems.SCRIBING_TOOLS.get())
                        && row.inputs().get(4).get(0).m_150930_(TCItems.THAUMONOMICON.get()),
                "Tools and book use actual slots");
        for (int slot : new int[]{3, 5, 7}) {
            test.m_246336_(row.inputs().get(slot).get(0).m_150930_(Items.f_42516_),
                    "Paper occupies actual slot " + slot);
        }
        test.m_246336_(!row.output().m_41619_(), "Share book output exists");
        test.m_177412_();
    }

    /**
     * For each custom arcane recipe, the preview sample is placed into a real 3 by 3 crafting
     * grid. That grid must satisfy the loaded recipe's matching rule and produce the same output
     * as the preview. Clearing the data from the stack in grid slot 0 must then make the match
     * fail.
     */
    @GameTest(template = "wand_test_empty")
    public static void arcaneDisplaySamplesRespectActualCustomRules(GameTestHelper test) {
        for (String key : List.of("thaumicinfusion:essentia_block", "thaumicinfusion:essentia_bricks",
                "thaumicinfusion:chiseled_essentia", "witchinggadgets:photo_developing")) {
            var rows = LiveBookRecipes.resolve(test.m_177100_(),
                    page(ResearchPage.Type.ARCANE_CRAFTING, key));
            test.m_246336_(rows.size() == 1, "Custom recipe has one live preview: " + key);
            var row = rows.get(0);
            var recipe = (ArcaneRecipe) test.m_177100_().m_7465_().m_44043_(
                    ResourceLocation.parse(row.id())).orElseThrow();
            // The crafting container needs a menu, so an anonymous menu with no menu type and id
            // -1 is supplied; its two overrides only return true and an empty stack.
            var grid = new net.minecraft.world.inventory.TransientCraftingContainer(
                    new net.minecraft.world.inventory.AbstractContainerMenu(null, -1) {
                        @Override public boolean m_6875_(net.minecraft.world.entity.player.Player player) { return true; }
                        @Override public ItemStack m_7648_(net.minecraft.world.entity.player.Player player, int slot) { return ItemStack.f_41583_; }
                    }, 3, 3);
            // A width of 0 is treated as a full 3-wide row.
            int width = row.width() == 0 ? 3 : row.width();
            for (int i = 0; i < row.inputs().size(); ++i) {
                if (!row.inputs().get(i).isEmpty()) {
                    // Maps a preview index into the 3-wide grid: with width 2, index 3 is column 1
                    // of row 1, giving grid slot 1 + 3 = 4. Each sample is copied so the grid
                    // never holds the view's own stack.
                    grid.m_6836_((i % width) + 3 * (i / width), row.inputs().get(i).get(0).m_41777_());
                }
            }
            test.m_246336_(recipe.m_5818_(grid, test.m_177100_()),
                    "Sample matches actual custom rule: " + key);
            test.m_246336_(ItemStack.m_150942_(row.output(), recipe.m_5874_(grid, test.m_177100_().m_9598_())),
                    "Live output preserves sample data: " + key);
            // The stack in grid slot 0 loses its tag here, so a sample that matched only because
            // of its data must now be rejected.
            grid.m_8020_(0).m_41751_(null);
            test.m_246336_(!recipe.m_5818_(grid, test.m_177100_()),
                    "Missing required aspect/photo NBT stays rejected: " + key);
        }
        test.m_177412_();
    }

    /**
     * A property-style alias must resolve to the loaded infusion recipe, not a display fallback.
     * Its preview output must carry the advanced upgrade flag while the centre input does not, and
     * that output must equal the recipe's own plan applied to the same centre stack.
     */
    @GameTest(template = "wand_test_empty")
    public static void propertyOutputAliasesUseActualInfusionRecipes(GameTestHelper test) {
        var rows = LiveBookRecipes.resolve(test.m_177100_(),
                page(ResearchPage.Type.INFUSION_CRAFTING, "thaumichorizons:advanced_golem"));
        test.m_246336_(rows.size() == 1, "Property alias resolves one recipe");
        var row = rows.get(0);
        test.m_246336_(row.id().equals("thaumichorizons:infusion/advanced_golem"),
                "Use the loaded recipe, not a display fallback");
        var recipe = (InfusionRecipe) test.m_177100_().m_7465_().m_44043_(
                ResourceLocation.parse(row.id())).orElseThrow();
        // The first input slot holds the centre item, whose first candidate is the sample fed to
        // the plan.
        ItemStack center = row.inputs().get(0).get(0);
        test.m_246336_(!center.m_41782_() || !center.m_41783_().m_128471_("advanced"),
                "Preview leaves input unchanged");
        test.m_246336_(row.output().m_41782_() && row.output().m_41783_().m_128471_("advanced"),
                "Output contains the actual upgrade");
        test.m_246336_(ItemStack.m_150942_(row.output(), recipe.plan(center).output().apply(center)),
                "Output equals actual plan");
        test.m_177412_();
    }

    /**
     * A longer timeout lets the test walk every loaded infusion recipe. Each thaumicbases
     * revolver-level recipe must keep its custom centre ingredient out of plain ingredient
     * matching. It must expose exactly one display sample, accept that sample, reject the same
     * item one upgrade level too high, and show the real next level in the book.
     */
    @GameTest(template = "wand_test_empty", timeoutTicks = 400)
    public static void explicitInfusionDisplaysDoNotBypassCustomIngredients(GameTestHelper test) {
        int count = 0;
        for (InfusionRecipe recipe : test.m_177100_().m_7465_().m_44013_(TCArcane.INFUSION_RECIPE_TYPE.get())) {
            // Only recipes in the thaumicbases namespace whose path starts with revolver/ are
            // checked.
            if (!recipe.m_6423_().m_135827_().equals("thaumicbases")
                    || !recipe.m_6423_().m_135815_().startsWith("revolver/")) continue;
            JsonObject definition = recipe.displayDefinition().getAsJsonObject("center");
            Ingredient custom = Ingredient.m_43917_(definition.get("ingredient"));
            // Parsed as a vanilla Ingredient, the custom centre definition must list no matching
            // stacks.
            test.m_246336_(custom.m_43908_().length == 0,
                    "Preview must not enter category-equivalence candidates");
            var samples = new InfusionIngredient(definition).displayStacks();
            test.m_246336_(samples.size() == 1, "Every revolver level has one display sample: "
                    + recipe.m_6423_());
            ItemStack center = samples.get(0);
            test.m_246336_(recipe.acceptsCenter(center), "Sample respects custom ingredient");
            JsonObject spec = definition.getAsJsonObject("ingredient");
            // The wrong sample is a copy whose upgrade tag, named from the ingredient's upgrade
            // field, is set to the required level plus one.
            ItemStack wrong = center.m_41777_();
            wrong.m_41784_().m_128405_("tbUpgrade:" + spec.get("upgrade").getAsString(),
                    spec.get("level").getAsInt() + 1);
            test.m_246336_(!recipe.acceptsCenter(wrong), "Wrong upgrade level stays rejected");
            var rows = LiveBookRecipes.resolve(test.m_177100_(),
                    page(ResearchPage.Type.INFUSION_CRAFTING, recipe.m_6423_().toString()));
            test.m_246336_(rows.size() == 1
                            && ItemStack.m_150942_(rows.get(0).output(), recipe.plan(center).output().apply(center)),
                    "Live book shows actual next level: " + recipe.m_6423_());
            ++count;
        }
        // The expected count is the fixed number of shipped revolver recipes, so adding or
        // removing one needs this number changed too.
        test.m_246336_(count == 58, "All 58 shipped revolver level recipes: " + count);
        test.m_177412_();
    }

    /**
     * Addon aliases whose keys use mixed or upper case must still resolve to usable book recipes.
     * Keys whose mod is not loaded are skipped, and the final check fails the test when none of
     * the listed mods is present.
     */
    @GameTest(template = "wand_test_empty")
    public static void bookAddonAliasesPreserveLegacyCase(GameTestHelper test) {
        int checked = 0;
        for (String key : List.of("thaumichorizons:transductionAmplifier",
                "thaumichorizons:crystalWand",
                "thaumicomniverse:THAUMATURGE_CERTIFICATE")) {
            // The text before the colon is the mod id checked against the loaded mod list.
            if (!ModList.get().isLoaded(key.substring(0, key.indexOf(':')))) continue;
            var definition = ResearchPageRecipes.bundled().require(key).definition();
            // Infusion definitions get an infusion page; any other definition is tried as arcane
            // crafting.
            ResearchPage.Type type = definition instanceof ResearchPageRecipes.Infusion
                    ? ResearchPage.Type.INFUSION_CRAFTING : ResearchPage.Type.ARCANE_CRAFTING;
            var rows = LiveBookRecipes.resolve(test.m_177100_(), page(type, key));
            test.m_246336_(!rows.isEmpty() && rows.stream().allMatch(row -> !row.output().m_41619_()),
                    "Legacy-case addon alias has a usable book recipe: " + key);
            ++checked;
        }
        test.m_246336_(checked > 0, "Run with a legacy-case addon installed");
        test.m_177412_();
    }

    /**
     * The unqualified key AlchemicalBrass must resolve to exactly one recipe, owned by the
     * migrated alchemy mod. That recipe must be a CrucibleRecipe whose result equals the preview
     * output.
     */
    @GameTest(template = "wand_test_empty")
    public static void migratedBrassBookUsesLiveRecipe(GameTestHelper test) {
        test.m_246336_(ModList.get().isLoaded("thaumicomniverse"),
                "Run with migrated alchemy owner installed");
        List<LiveBookRecipes.View> rows = LiveBookRecipes.resolve(test.m_177100_(),
                page(ResearchPage.Type.CRUCIBLE_CRAFTING, "AlchemicalBrass"));
        test.m_246336_(rows.size() == 1, "Unqualified migrated alias resolves exactly one recipe");
        LiveBookRecipes.View row = rows.get(0);
        net.minecraft.world.item.crafting.Recipe<?> actual = test.m_177100_().m_7465_()
                .m_44043_(ResourceLocation.parse(row.id())).orElseThrow();
        test.m_246336_(actual instanceof CrucibleRecipe
                        && ItemStack.m_150942_(row.output(), actual.m_8043_(test.m_177100_().m_9598_())),
                "Book uses the loaded modern-owner recipe, not stale display data");
        test.m_177412_();
    }

    /**
     * The test has three phases. Every bound recipe id must exist, every enabled and supported
     * shipped page must resolve to at least one view, and the pure metal crucible keys must show
     * both an ore branch and a raw branch.
     */
    @GameTest(template = "wand_test_empty")
    public static void bookUsesActualRecipes(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        List<String> missing = new ArrayList<>();
        // Gathers every binding whose recipe id is not loaded, formatted as key -> id so the
        // failure message names each one.
        LiveBookRecipes.bindings().forEach((key, ids) -> ids.forEach(id -> {
            if (level.m_7465_().m_44043_(id).isEmpty()) missing.add(key + " -> " + id);
        }));
        test.m_246336_(missing.isEmpty(), "Book binding IDs exist: " + missing);

        int count = 0;
        List<String> empty = new ArrayList<>();
        for (var entry : ResearchPages.bundled().entries().entrySet()) {
            for (ResearchPage page : entry.getValue()) {
                // Pages are skipped when their research is disabled or their type has no live
                // resolution; count covers only the pages actually resolved and is only logged.
                if (!ResearchCatalogs.enabled(ResearchCatalogs.bundled().require(entry.getKey()))
                        || !LiveBookRecipes.supported(page.type())) continue;
                var rows = LiveBookRecipes.resolve(level, page);
                ++count;
                if (rows.isEmpty()) empty.add(entry.getKey() + ":" + page.recipe());
            }
        }
        VelleNix.LOGGER.info("BOOK_LIVE_AUDIT {} recipe pages, unresolved {}", count, empty);
        test.m_246336_(empty.isEmpty(), "Every shipped book recipe resolves to a real recipe: " + empty);

        for (String key : List.of("PureIron", "PureGold", "PureCopper")) {
            ResearchPage page = page(ResearchPage.Type.CRUCIBLE_CRAFTING, key);
            var rows = LiveBookRecipes.resolve(level, page);
            // Each pure metal expects exactly two views: the ore branch yields 2 items for 2
            // metallum, and the raw branch yields 1 for 1.
            test.m_246336_(rows.size() == 2, "Ore and raw branches both appear: " + key);
            test.m_246336_(rows.stream().anyMatch(v -> v.output().m_41613_() == 2
                            && v.aspects().get("metallum") == 2), "Ore cost and output doubled");
            test.m_246336_(rows.stream().anyMatch(v -> v.output().m_41613_() == 1
                            && v.aspects().get("metallum") == 1), "Raw cost and output stay single");
        }

        List<LiveBookRecipes.View> iron = LiveBookRecipes.resolve(level,
                page(ResearchPage.Type.CRUCIBLE_CRAFTING, "PureIron"));
        // Looks through every candidate stack in the first input slot of both iron views for the
        // ore the message names.
        test.m_246336_(iron.stream().flatMap(v -> v.inputs().get(0).stream())
                .anyMatch(s -> s.m_150930_(Items.f_150964_)), "Actual tag includes deepslate ore");
        // Stack trace element 1 is the running test method, so the log line names it without
        // hard-coding it.
        VelleNix.LOGGER.info("GROUP_FEEDBACK_PASS {}", Thread.currentThread().getStackTrace()[1].getMethodName());
        test.m_177412_();
    }

    /**
     * Builds a page of the given type with every optional field empty, no aspects and a single
     * reference key, so resolution has only the type and key to go on.
     */
    private static ResearchPage page(ResearchPage.Type type, String key) {
        return new ResearchPage(type, Optional.empty(), Optional.empty(),
                Optional.empty(), Map.of(), Optional.empty(), new ResearchPage.Reference(List.of(key), ""));
    }
    /**
     * A creative fake player holding a wand with a trade focus queues two swaps on a row of six
     * blocks, with values 0 and 4 queued in both orders. After six processing passes, blocks 0
     * through 4 must be replaced and block 5 must be unchanged, whichever order was queued.
     */
    @GameTest(template = "wand_test_empty")
    public static void swingCannotDiscardTradeSpread(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(1, 4, 2));
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "TradeSpread"));
        player.m_143403_(GameType.CREATIVE);
        // The player stands two blocks above the first block of the row.
        player.m_6034_(pos.m_123341_(), pos.m_123342_() + 2, pos.m_123343_());
        ItemStack wand = TCItems.CASTING_WAND.get()
                .create(WandParts.Rod.GREATWOOD, WandParts.Cap.GOLD, false, true);
        WandFocusItem.attach(wand, new ItemStack(TCItems.TRADE_FOCUS.get()));
        player.m_150109_().m_6836_(0, wand);
        try {
            for (boolean swingFirst : List.of(true, false)) {
                // The six blocks are reset before each order so the second pass starts from the
                // same row.
                for (int i = 0; i < 6; ++i) level.m_46597_(pos.m_122030_(i), Blocks.f_50069_.m_49966_());
                BlockSwaps.enqueue(player, InteractionHand.MAIN_HAND, pos, new ItemStack(Items.f_42329_),
                        swingFirst ? 0 : 4);
                BlockSwaps.enqueue(player, InteractionHand.MAIN_HAND, pos, new ItemStack(Items.f_42329_),
                        swingFirst ? 4 : 0);
                // Six passes give the queued spread room to run, since block 5 staying untouched
                // shows it stopped at its limit.
                for (int i = 0; i < 6; ++i) BlockSwaps.process(level, id -> player);
                for (int i = 0; i <= 4; ++i) {
                    test.m_246336_(level.m_8055_(pos.m_122030_(i)).m_60713_(Blocks.f_50493_),
                            "Life-four cast reaches block " + i + "; swingFirst=" + swingFirst);
                }
                test.m_246336_(level.m_8055_(pos.m_122030_(5)).m_60713_(Blocks.f_50069_),
                        "Spread respects its life limit");
            }
        } finally {
            // One last pass with a resolver that finds no player, so queued entries are not
            // processed for this fake player after the test.
            BlockSwaps.process(level, id -> null);
        }
        VelleNix.LOGGER.info("GROUP_FEEDBACK_PASS {}", Thread.currentThread().getStackTrace()[1].getMethodName());
        test.m_177412_();
    }

    /**
     * With hard nodes switched on, a hungry node must swallow a dropped food stack within five
     * ticks. Its permanent base total must be 1 whether the stack held 1 item or 64. The config
     * value and the block are restored in finally.
     */
    @GameTest(template = "wand_test_empty")
    public static void hungryNodeConsumesItemAspects(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
        // The current setting is saved so the finally block can put it back.
        boolean enabled = TCConfig.SERVER.hardNodes.get();
        TCConfig.SERVER.hardNodes.set(true);
        try {
            level.m_46597_(pos, TCArcane.AURA_NODE.get().m_49966_());
            AuraNodeBlockEntity node = (AuraNodeBlockEntity) level.m_7702_(pos);
            for (int count : List.of(1, 64)) {
                // Reconfiguring on each pass resets the node, so the 64-item pass is also expected
                // to total exactly 1.
                node.configure(new AspectAmounts(), AuraNodeType.HUNGRY, null, "food", false);
                // The stack is spawned at the centre of the node's block.
                ItemEntity item = new ItemEntity(level, pos.m_123341_() + .5, pos.m_123342_() + .5,
                        pos.m_123343_() + .5, new ItemStack(Items.f_42594_, count));
                item.m_20242_(true);
                level.m_7967_(item);
                for (int i = 0; i < 5; ++i) node.tick();
                test.m_246336_(!item.m_6084_(), "Hungry node actually destroys the dropped stack");
                test.m_246336_(node.permanentBase().total() == 1,
                        "One swallowed stack offers one item, not its count");
            }
        } finally {
            TCConfig.SERVER.hardNodes.set(enabled);
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
        VelleNix.LOGGER.info("GROUP_FEEDBACK_PASS {}", Thread.currentThread().getStackTrace()[1].getMethodName());
        test.m_177412_();
    }

    /**
     * The chunk's surface height must reflect a block added after the worldgen heightmap was
     * primed, and a mana pod must generate at this raised position. A standalone proto chunk is
     * primed with only the WORLD_SURFACE_WG map and then gets a block one above the position;
     * LegacySurfaceHeight must then pick WORLD_SURFACE and report a height of 161. The surrounding
     * chunks are then made magical forest and the mana pod feature is run at the position.
     */
    @GameTest(template = "wand_test_empty")
    public static void manaPodsSeeNewCanopiesAndHighTerrain(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2)).m_175288_(160);
        var biomes = level.m_9598_().m_175515_(Registries.f_256952_);
        var proto = new ProtoChunk(new ChunkPos(pos), UpgradeData.f_63320_, level, biomes, null);
        proto.m_7150_(ChunkStatus.f_62320_);
        Heightmap.m_64256_(proto, Set.of(Heightmap.Types.WORLD_SURFACE_WG));
        proto.m_6978_(pos.m_7494_(), Blocks.f_49999_.m_49966_(), false);
        test.m_246336_(LegacySurfaceHeight.mapFor(proto) == Heightmap.Types.WORLD_SURFACE,
                "Decoration reads the updated map, not the stale WG canopy");
        // Masking with 15 turns world x and z into the chunk-local coordinates the heightmap
        // expects.
        test.m_246336_(proto.m_5885_(LegacySurfaceHeight.mapFor(proto), pos.m_123341_() & 15,
                pos.m_123343_() & 15) == 161, "Live map includes the new branch");

        var forest = biomes.m_246971_(TCBiomes.MAGICAL_FOREST);
        ChunkPos cp = new ChunkPos(pos);
        // Sets the biome of the 3 by 3 chunks around the position to magical forest, so the
        // feature finds its biome whichever nearby chunk it samples.
        for (int cx = cp.f_45578_ - 1; cx <= cp.f_45578_ + 1; ++cx) {
            for (int cz = cp.f_45579_ - 1; cz <= cp.f_45579_ + 1; ++cz) {
                level.m_6325_(cx, cz).m_183442_((x, y, z, sampler) -> forest,
                        level.m_7726_().m_214994_().m_224579_());
            }
        }
        // Clears the position and the block below, and places the block above that the pod hangs
        // from.
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        level.m_46597_(pos.m_7495_(), Blocks.f_50016_.m_49966_());
        level.m_46597_(pos.m_7494_(), Blocks.f_49999_.m_49966_());
        // A fixed seed of 42 makes the feature's random choices repeatable between runs.
        boolean placed = TCWorldFeatures.MANA_POD.get().m_142674_(new FeaturePlaceContext<>(Optional.empty(),
                level, level.m_7726_().m_8481_(), RandomSource.m_216335_(42), pos, NoneFeatureConfiguration.f_67816_));
        test.m_246336_(placed && level.m_8055_(pos).m_60713_(TCArcane.MANA_POD.get()),
                "Natural feature hangs a pod above old Y=128 ceiling");
        VelleNix.LOGGER.info("GROUP_FEEDBACK_PASS manaPodsSeeNewCanopiesAndHighTerrain");
        test.m_177412_();
    }

    /**
     * An addon alias whose stored definition still describes dirt making 1 paper must read the
     * loaded recipe instead, which turns a diamond into 7 paper. The test recipe is added only for
     * the lookup and the original list is restored in finally.
     */
    @GameTest(template = "wand_test_empty")
    public static void addonBookAliasesUseActualRecipes(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        var manager = level.m_7465_();
        var original = List.copyOf(manager.m_44051_());
        ResourceLocation id = ResourceLocation.parse("book_test:current_recipe");
        JsonObject json = JsonParser.parseString("""
                {"ingredients":[{"item":"minecraft:diamond"}],
                "result":{"item":"minecraft:paper","count":7}}
                """).getAsJsonObject();
        // The JSON is parsed into a recipe under the test id; it is not installed until the
        // manager list is replaced below.
        var recipe = RecipeSerializer.f_44077_.m_6729_(id, json);
        // The stale alias definition: 1 paper from dirt, used to show the view ignores it.
        JsonArray definitions = JsonParser.parseString("""
                [{"key":"book_test:old_alias","class":"modern",
                "data":{"kind":"crafting_shapeless",
                "output":{"kind":"stack","stack":{"item":"minecraft:paper","count":1}},
                "ingredients":{"kind":"sequence","elements":[
                {"kind":"stack","stack":{"item":"minecraft:dirt"}}]}}}]
                """).getAsJsonArray();
        var definition = ResearchPageRecipes.decode(definitions).require("book_test:old_alias").definition();
        try {
            // The original list is copied so the extra recipe can be appended without changing the
            // snapshot used for restoring.
            var next = new ArrayList<>(original);
            next.add(recipe);
            manager.m_44024_(next);
            var views = LiveBookRecipes.resolveAddonAlias(level, "book_test:old_alias",
                    ResearchPage.Type.NORMAL_CRAFTING, definition);
            test.m_246336_(views.size() == 1 && views.get(0).output().m_41613_() == 7,
                    "Addon alias reads actual output count");
            test.m_246336_(views.get(0).inputs().get(0).get(0).m_150930_(Items.f_42415_),
                    "Addon alias reads actual ingredients, not stale dirt display");
        } finally {
            manager.m_44024_(original);
        }
        VelleNix.LOGGER.info("GROUP_FEEDBACK_PASS addonBookAliasesUseActualRecipes");
        test.m_177412_();
    }
}
