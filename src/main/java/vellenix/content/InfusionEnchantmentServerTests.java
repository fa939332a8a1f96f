/*
 * Game tests that check the infusion enchanting recipes against the bundled legacy research table.
 * Each legacy Enchanting entry under INFUSIONENCHANTMENT is paired, by legacy id, with a
 * LegacyRandomEnchantments definition. That pair drives four kinds of check: matching and cost
 * scaling on the loaded recipes, a stubbed InfusionProcess run that pays XP before essentia, full
 * altar builds run tick by tick (one with a save and reload of the matrix), and frozen
 * InfusionOutput operations reapplied to a changed item. Tests that depend on server config flags
 * set those flags and restore them in finally blocks, because config is shared by every test in
 * the run.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchPageRecipes;

/**
 * Tests are registered under the "thaumcraft" namespace, and with prefixing off the template name
 * "wand_test_empty" is used as written.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class InfusionEnchantmentServerTests {
    /**
     * Pairs a bundled legacy Enchanting entry (the expected costs, levels and ingredients) with
     * the runtime definition that supplies the registered enchantment.
     */
    private record Baseline(ResearchPageRecipes.Enchanting old, LegacyRandomEnchantments.Definition definition) {
        /**
         * Builds the loaded recipe id from the registry path of the definition's enchantment, so
         * recipe() only finds recipes stored under thaumcraft:infusion/enchantment/<path>.
         */
        ResourceLocation id() {
            return ResourceLocation.parse("thaumcraft:infusion/enchantment/"
                    + ForgeRegistries.ENCHANTMENTS.getKey(definition.enchantment()).m_135815_());
        }

        /**
         * Resolves each legacy ingredient through the bundled display items in order; a non-Item
         * element fails the cast, and an unresolvable stack fails orElseThrow. The order matters
         * because later checks replace the last component and index pedestals by position.
         */
        List<ItemStack> components() {
            return old.ingredients().elements().stream()
                    .map(value -> ResearchDisplayItems.bundled().resolve(((ResearchPage.Item) value).stack(), 0L).orElseThrow())
                    .toList();
        }

        /**
         * Chooses the central item from the legacy id range, checked top to bottom: id 3 takes the
         * first branch, 5 the second, 20 falls in 16..21, 33 falls in 32..35, 150 takes its own
         * branch, and an id such as 8 or 40 ends at the elemental pickaxe.
         */
        ItemStack center() {
            int id = old.enchantmentId();
            var item = id <= 4 ? Items.f_42475_
                    : id <= 6 ? Items.f_42472_
                    : id == 7 ? Items.f_42473_
                    : id >= 16 && id <= 21 ? Items.f_42388_
                    : id >= 32 && id <= 35 ? Items.f_42390_
                    : id >= 48 && id <= 51 ? Items.f_42411_
                    : id == 150 ? Items.f_42475_
                    : TCItems.ELEMENTAL_PICKAXE.get();
            ItemStack stack = new ItemStack(item);
            // Wear 7 and the AuditOwner tag are markers that output assertions read back to prove
            // the central item's damage and NBT survive. Each call builds a fresh stack, so
            // callers may enchant it freely.
            stack.m_41721_(7);
            stack.m_41784_().m_128359_("AuditOwner", "retained");
            return stack;
        }
    }

    /**
     * Collects every bundled Enchanting entry for INFUSIONENCHANTMENT in the order the entries map
     * iterates. If an entry has no definition with the same legacyId, orElseThrow fails the test
     * instead of skipping the entry.
     */
    private static List<Baseline> baselines() {
        var result = new ArrayList<Baseline>();
        for (var entry : ResearchPageRecipes.bundled().entries().values()) {
            if (entry.definition() instanceof ResearchPageRecipes.Enchanting old
                    && old.research().equals("INFUSIONENCHANTMENT")) {
                var definition = Arrays.stream(LegacyRandomEnchantments.Definition.values())
                        .filter(value -> value.legacyId == old.enchantmentId()).findFirst().orElseThrow();
                result.add(new Baseline(old, definition));
            }
        }
        return result;
    }

    /**
     * Fetches the recipe the server loaded under the baseline id. A missing id fails with an
     * AssertionError that names it, and a recipe of another type fails the cast.
     */
    private static InfusionRecipe recipe(GameTestHelper test, Baseline baseline) {
        return (InfusionRecipe) test.m_177100_().m_7465_().m_44043_(baseline.id())
                .orElseThrow(() -> new AssertionError("Missing loaded recipe: " + baseline.id()));
    }

    private static InfusionRecipe.Input input(ItemStack center, List<ItemStack> components) {
        // The research predicate accepts only the INFUSIONENCHANTMENT key, so matching passes the
        // research gate for exactly that research.
        return new InfusionRecipe.Input(center, components, key -> key.equals("INFUSIONENCHANTMENT"));
    }

    @GameTest(template = "wand_test_empty")
    public static void allLegacyInfusionEnchantmentsMatchCostsLevelsAndConflicts(GameTestHelper test) {
        var option = TCConfig.SERVER.enhancedInfusionEnchanting;
        // The legacy audit needs enhanced enchanting off. The previous value is restored in
        // finally so that a failed assertion leaves the shared config as it was.
        boolean previous = option.get();
        try {
            option.set(false);
            allLegacyInfusionEnchantmentsMatchCostsLevelsAndConflictsLegacy(test);
        } finally {
            option.set(previous);
        }
    }

    private static void allLegacyInfusionEnchantmentsMatchCostsLevelsAndConflictsLegacy(GameTestHelper test) {
        var level = test.m_177100_();
        var rows = baselines();
        // The audit expects exactly 24 legacy entries; the altar test also relies on this count
        // when it treats index 24 as its extra reload run.
        test.m_246336_(rows.size() == 24, "All 24 old runtime definitions are audited");
        int levels = 0;
        int pairs = 0;
        for (var row : rows) {
            var recipe = recipe(test, row);
            var components = row.components();
            var enchantment = row.definition.enchantment();
            // previous is the level already on the center and runs from 0 to maxLevel inclusive.
            // Only levels below the cap may match, so with maxLevel 3, levels 0, 1 and 2 match and
            // level 3 is rejected, giving four counted cases.
            for (int previous = 0; previous <= row.old.maxLevel(); previous++) {
                ItemStack center = row.center();
                if (previous > 0) {
                    center.m_41663_(enchantment, previous);
                }
                // A copy is taken before matching and assembly so the final check can prove that
                // neither changed the input stack.
                ItemStack before = center.m_41777_();
                boolean permitted = previous < row.old.maxLevel();
                test.m_246336_(recipe.m_5818_(input(center, components), level) == permitted,
                        "All levels and maximum bound: " + row.id() + "/" + previous);
                if (permitted) {
                    // Identity comparison proves that the lookup over all loaded recipes returns
                    // this exact recipe, not another enchantment recipe that also accepts the
                    // input.
                    test.m_246336_(InfusionRecipe.find(level, input(center, components)).orElseThrow() == recipe,
                            "Actual ordered recipe lookup chooses correct enchantment");
                    var plan = recipe.plan(center);
                    // XP scales with the target level and instability gains half the current
                    // level, with integer division. For example, baseXp 5 at previous 2 gives 15
                    // XP and instability base + 1.
                    test.m_246336_(plan.enchanting() && plan.xp() == row.old.baseXp() * (previous + 1)
                            && plan.instability() == row.old.instability() + previous / 2,
                            "Legacy XP and instability: " + row.id());
                    test.m_246336_(plan.aspects().size() == row.old.aspects().size(),
                            "No missing or invented aspect cost");
                    // Every legacy aspect cost must scale by the target level; a cost of 8 at
                    // previous 2 must be 24. Comparing map sizes first rules out extra aspects.
                    for (var cost : row.old.aspects().entrySet()) {
                        test.m_246336_(plan.aspects().amount(TCAspects.catalog().require(cost.getKey()))
                                == cost.getValue() * (previous + 1),
                                "Every old essentia cost scales with requested level");
                    }
                    var output = recipe.m_5874_(input(center, components), level.m_9598_());
                    // The output must be the same item as a single stack, keep wear 7 and the
                    // AuditOwner tag, and raise the target enchantment by exactly one level.
                    test.m_246336_(output.m_150930_(center.m_41720_()) && output.m_41613_() == 1
                            && output.m_41773_() == 7 && output.m_41783_().m_128461_("AuditOwner").equals("retained")
                            && EnchantmentHelper.m_44843_(enchantment, output) == previous + 1,
                            "Output upgrades one level and preserves central item NBT/wear");
                    test.m_246336_(ItemStack.m_41728_(center, before), "Assembly does not mutate its input");
                }
                levels++;
            }
            // Every other definition is put on the center at level 1. The recipe must reject it
            // when either enchantment reports the other as incompatible, so this checks the
            // relation in both directions.
            for (var other : LegacyRandomEnchantments.Definition.values()) {
                if (other == row.definition) {
                    continue;
                }
                ItemStack center = row.center();
                center.m_41663_(other.enchantment(), 1);
                int a = row.old.enchantmentId();
                int b = other.legacyId;
                boolean conflict = !row.definition.enchantment().m_44695_(other.enchantment())
                        || !other.enchantment().m_44695_(row.definition.enchantment());
                test.m_246336_(recipe.m_5818_(input(center, components), level) == !conflict,
                        "Registered two-way compatibility: " + a + "/" + b);
                pairs++;
            }
            ItemStack extra = row.center();
            // The companion is chosen per definition and applied at level 2 so it counts as two
            // other levels. The plan is asked for level 1 of the target, since the center has none
            // yet.
            var companion = row.definition == LegacyRandomEnchantments.Definition.UNBREAKING
                    || row.definition == LegacyRandomEnchantments.Definition.REPAIR
                    ? Enchantments.f_44984_ : Enchantments.f_44986_;
            extra.m_41663_(companion, 2);
            var extraPlan = recipe.plan(extra);
            for (var cost : row.old.aspects().entrySet()) {
                // Each other level adds 20% of the base, truncated once after the float multiply.
                // A base of 8 becomes 8 + (int) 1.6 = 9, and a base of 4 becomes 4 + (int) 0.8 =
                // 4.
                test.m_246336_(extraPlan.aspects().amount(TCAspects.catalog().require(cost.getKey()))
                        == cost.getValue() + (int) (cost.getValue() * 0.2F),
                        "Other levels add ten percent each with old truncation");
            }
            // XP stays at the level 1 value, while the extra enchantment adds exactly one
            // instability.
            test.m_246336_(extraPlan.xp() == row.old.baseXp()
                    && extraPlan.instability() == row.old.instability() + 1,
                    "Other enchantments affect instability and essentia, not XP");
            // A predicate that refuses every key stands in for a player without the research, so
            // the match must fail.
            test.m_246336_(!recipe.m_5818_(new InfusionRecipe.Input(row.center(), components, key -> false), level),
                    "Research required");
            // For both probe items the recipe must agree with the enchantment's own registered
            // item check, neither wider nor narrower.
            for (var item : List.of(Items.f_42517_, Items.f_42415_)) {
                test.m_246336_(recipe.m_5818_(input(new ItemStack(item), components), level)
                        == enchantment.m_6081_(new ItemStack(item)),
                        "Eligibility follows the registered enchantment");
            }
            var bad = new ArrayList<>(components);
            // Replacing the last legacy component with another item must break the match.
            bad.set(bad.size() - 1, new ItemStack(Items.f_42329_));
            test.m_246336_(!recipe.m_5818_(input(row.center(), bad), level),
                    "Salis mundus cannot be omitted");
            // Any damageable component given wear 1 must no longer match, because pedestal
            // ingredients are compared at zero wear while the central tool may be worn.
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i).m_41763_()) {
                    bad = new ArrayList<>(components);
                    var worn = components.get(i).m_41777_();
                    worn.m_41721_(1);
                    bad.set(i, worn);
                    test.m_246336_(!recipe.m_5818_(input(row.center(), bad), level),
                            "Pedestal gear is metadata zero, unlike the worn central tool");
                }
            }
            // The netty buffer is reference-counted, so it is released in finally even when an
            // assertion throws. The decoded recipe must still match and plan the base XP for level
            // 1.
            var buffer = new FriendlyByteBuf(Unpooled.buffer());
            try {
                var codec = new InfusionRecipe.Serializer();
                codec.m_6178_(buffer, recipe);
                var decoded = codec.m_8005_(row.id(), buffer);
                test.m_246336_(decoded.m_5818_(input(row.center(), components), level)
                        && decoded.plan(row.center()).xp() == row.old.baseXp(), "Recipe synchronization preserves matching and legacy XP");
            } finally {
                buffer.release();
            }
        }
        // Three named recipes must also accept this tool, which is outside the legacy central-item
        // table.
        for (String id : List.of("efficiency", "silk_touch", "fortune")) {
            Baseline row = rows.stream().filter(value -> value.id().m_135815_().equals("infusion/enchantment/" + id))
                    .findFirst().orElseThrow();
            test.m_246336_(recipe(test, row).m_5818_(
                            input(new ItemStack(Items.f_42392_), row.components()), level),
                    "Modern hoes accept efficiency, silk touch and fortune");
        }
        VelleNix.LOGGER.info("PASS allLegacyInfusionEnchantmentsMatchCostsLevelsAndConflicts: {} recipes, {} level cases, {} compatibility pairs",
                rows.size(), levels, pairs);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void enchantmentExperienceWaitsAndChargesOnlyNearbyPlayers(GameTestHelper test) {
        var level = test.m_177100_();
        // Places an infusion matrix so that drainExperience can look for real nearby players.
        var pos = test.m_177449_(new BlockPos(3, 4, 3));
        level.m_7731_(pos, TCArcane.INFUSION_MATRIX.get().m_49966_(), 18);
        var matrix = (InfusionMatrixBlockEntity) level.m_7702_(pos);
        var air = TCAspects.catalog().require("aer");
        ItemStack center = new ItemStack(Items.f_42390_);
        var process = new InfusionProcess();
        // A plan with no components and 2 aer, started at instability -1000. The checks below read
        // Experience 2 and instability -996 from the saved process.
        process.start(new InfusionRecipe.Plan(List.of(), new AspectAmounts().add(air, 2),
                4, 2, true, InfusionOutput.enchant(ResourceLocation.parse("minecraft:efficiency"))),
                center, "owner", -1000);
        // A stub host: it counts essentia drains and finishes, and takes XP from the real matrix.
        // Callbacks for phases this transaction must never reach throw, which fails the test at
        // once.
        class Host implements InfusionProcess.Host {
            int drained;
            int finished;
            ItemStack output = ItemStack.f_41583_;

            @Override public boolean centerMatches(ItemStack expected) {
                // The process checks the center against the local stack that finish() later
                // enchants.
                return ItemStack.m_41728_(expected, center);
            }

            @Override public InfusionProcess.Experience drainExperience() {
                return matrix.drainExperience();
            }

            @Override public boolean drainEssentia(Aspect aspect) {
                // Each drain must ask for aer and always succeeds, so the process never has to
                // wait on essentia.
                test.m_246336_(aspect.equals(air), "Only requested source drained");
                drained++;
                return true;
            }

            @Override public List<ArcanePedestalBlockEntity> pedestals() { throw new AssertionError("No ingredients in this transaction"); }
            @Override public void ingredientStarted(BlockPos position) { throw new AssertionError("No ingredient phase"); }
            @Override public void instabilityEvent(int event) { throw new AssertionError("Stable transaction"); }
            @Override public void refreshSurroundings() { throw new AssertionError("Source never runs out"); }
            @Override public void failed() { throw new AssertionError("Center is unchanged"); }
            @Override public void finish(InfusionOutput result, String player) {
                finished++;
                output = result.apply(center);
            }
            @Override public void changed() {}
        }
        var host = new Host();
        var random = RandomSource.m_216335_(371L);
        // Same seed as the process, used to predict its penalty rolls
        var expectedRandom = RandomSource.m_216335_(371L);
        // With no players in the level, 64 cycles must change nothing. expectedRandom is not
        // advanced here, so the prediction below assumes these cycles draw nothing from random.
        for (int cycle = 0; cycle < 64; cycle++) {
            process.cycle(random, host);
        }
        test.m_246336_(process.save().m_128451_("Experience") == 2 && process.remaining().amount(air) == 2
                && process.instability() == -996 && host.drained == 0,
                "No nearby player means no XP, essentia, or penalty");

        var empty = new FakePlayer(level,
                new GameProfile(UUID.randomUUID(), "InfusionEmptyXP"));
        var donor = new FakePlayer(level,
                new GameProfile(UUID.randomUUID(), "InfusionDonorXP"));
        // The empty player stands at the matrix with no levels, and the donor has 2 levels but
        // stands 12 blocks away, which the assertions treat as out of range.
        empty.m_20219_(pos.m_252807_());
        empty.m_143403_(GameType.CREATIVE);
        level.m_8834_(empty);
        donor.m_20219_(pos.m_252807_().m_82520_(12, 0, 0));
        donor.m_143403_(GameType.CREATIVE);
        donor.f_36078_ = 2;
        level.m_8834_(donor);
        int expectedCost = 2;
        int expectedInstability = -996;
        try {
            for (int cycle = 0; cycle < 64; cycle++) {
                // Mirrors the process's penalty rolls in the same order. A 1-in-3 roll adds one
                // essentia, a nextInt(1) draw is consumed (always 0), then a 1-in-42 roll adds one
                // instability. Any change to the draw order makes the prediction drift.
                if (expectedRandom.m_188503_(3) == 0) {
                    expectedCost++;
                    expectedRandom.m_188503_(1);
                    if (expectedRandom.m_188503_(42) == 0) {
                        expectedInstability++;
                    }
                }
                process.cycle(random, host);
            }
            // expectedCost > 2 confirms that at least one penalty happened with seed 371, so the
            // penalty path was exercised.
            test.m_246336_(expectedCost > 2 && process.remaining().amount(air) == expectedCost
                    && process.instability() == expectedInstability,
                    "Nearby zero-level players add old random costs and instability");
            test.m_246336_(donor.f_36078_ == 2 && process.save().m_128451_("Experience") == 2
                    && host.drained == 0, "Out-of-range donor cannot pay; no essentia before XP");
            // Moving the donor to 2 blocks puts it in range for the next cycle.
            donor.m_20219_(pos.m_252807_().m_82520_(2, 0, 0));

            // One cycle must skip the empty player, take exactly one level from the donor, leave 1
            // XP owed and set a 20-tick delay.
            process.cycle(random, host);
            test.m_246336_(donor.f_36078_ == 1 && empty.f_36078_ == 0
                    && process.delay() == 20
                    && process.save().m_128451_("Experience") == 1,
                    "Skip empty player, debit exactly one level, wait twenty ticks");
            // The XP drain records the donor's entity id as a non-essentia source on the matrix.
            test.m_246336_(matrix.sources().stream().anyMatch(source ->
                    source.entityId() == donor.m_19879_() && !source.essentia()),
                    "XP drain publishes donor entity for effect synchronization");
            // The second level is taken on the next cycle, and essentia still has not been drawn.
            process.cycle(random, host);
            test.m_246336_(donor.f_36078_ == 0 && host.drained == 0
                    && process.save().m_128451_("Experience") == 0,
                    "Final XP cycle still precedes essentia");
            // Each following cycle draws one essentia, the original 2 plus any penalties, and
            // leaves a 10-tick delay without finishing.
            for (int cycle = 0; cycle < expectedCost; cycle++) {
                process.cycle(random, host);
            }
            test.m_246336_(process.delay() == 10 && host.drained == expectedCost
                    && host.finished == 0,
                    "All original and penalty essentia paid at ten-tick cadence before output");
            // One more cycle finishes exactly once and applies the efficiency enchantment to the
            // center.
            process.cycle(random, host);
            test.m_246336_(!process.crafting() && host.finished == 1
                    && EnchantmentHelper.m_44843_(
                    Enchantments.f_44984_, host.output) == 1, "Waiting craft resumes and completes once");
        } finally {
            // The fake players are discarded in finally so they do not stay in the shared test
            // level.
            empty.m_146870_();
            donor.m_146870_();
        }
        // 128 counts the two 64-cycle waiting loops.
        VelleNix.LOGGER.info("PASS enchantmentExperienceWaitsAndChargesOnlyNearbyPlayers: 128 waiting cycles, {} paid essentia",
                expectedCost);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty", timeoutTicks = 100)
    public static void actualAltarEnchantmentsPreserveOtherEnchantmentsAndRejectCaps(GameTestHelper test) {
        var option = TCConfig.SERVER.enhancedInfusionEnchanting;
        // Both enhanced enchanting and ordered infusion are turned off for the legacy altar run,
        // then restored in finally.
        boolean previous = option.get();
        var ordered = TCConfig.SERVER.orderedInfusion;
        boolean oldOrder = ordered.get();
        try {
            option.set(false);
            ordered.set(false);
            actualAltarEnchantmentsDrainCostsAndPreserveLegacyReloadLossLegacy(test);
        } finally {
            option.set(previous);
            ordered.set(oldOrder);
        }
    }

    private static void actualAltarEnchantmentsDrainCostsAndPreserveLegacyReloadLossLegacy(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 7, 3));
        // Overwrites a 15 by 6 by 15 box around the matrix so leftover blocks cannot affect the
        // altar scan.
        for (BlockPos target : BlockPos.m_121940_(pos.m_7918_(-7, -4, -7), pos.m_7918_(7, 1, 7))) {
            level.m_7731_(target, Blocks.f_50016_.m_49966_(), 18);
        }
        // Lays two block layers over an 11 by 11 area below the altar, leaving out the center
        // column.
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                if (x == 0 && z == 0) continue;
                level.m_7731_(pos.m_7918_(x, -4, z), Blocks.f_50069_.m_49966_(), 18);
                level.m_7731_(pos.m_7918_(x, -3, z), Blocks.f_50310_.m_49966_(), 18);
            }
        }
        // Four pillar stacks on the diagonals keep the layout symmetric, which the start assertion
        // relies on when it expects instability <= 0.
        for (int x : new int[]{-1, 1}) {
            for (int z : new int[]{-1, 1}) {
                level.m_7731_(pos.m_7918_(x, -2, z), TCArcane.INFUSION_PILLAR.get().m_49966_(), 18);
                level.m_7731_(pos.m_7918_(x, -1, z), TCArcane.INFUSION_PILLAR_TOP.get().m_49966_(), 18);
            }
        }
        // The central pedestal sits two blocks below the matrix and holds the item being
        // enchanted.
        level.m_7731_(pos.m_6625_(2), TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
        level.m_7731_(pos, TCArcane.INFUSION_MATRIX.get().m_49966_(), 18);

        var pedestals = new ArrayList<ArcanePedestalBlockEntity>();
        // Four component pedestals sit 3 blocks out along the axes. Components fill them by index,
        // so a recipe with more than four components has no pedestal.
        for (BlockPos offset : List.of(new BlockPos(-3, -2, 0), new BlockPos(3, -2, 0),
                new BlockPos(0, -2, -3), new BlockPos(0, -2, 3))) {
            BlockPos at = pos.m_121955_(offset);
            level.m_7731_(at, TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
            pedestals.add((ArcanePedestalBlockEntity) level.m_7702_(at));
        }
        var jars = new ArrayList<EssentiaJarBlockEntity>();
        // Five jars in a row at x + 6 each take one aspect of the plan, so a plan with more than
        // five aspects runs out of jars.
        for (int z = -2; z <= 2; z++) {
            BlockPos at = pos.m_7918_(6, -2, z);
            level.m_7731_(at, TCArcane.ESSENTIA_JAR.get().m_49966_(), 18);
            jars.add((EssentiaJarBlockEntity) level.m_7702_(at));
        }
        var player = new FakePlayer(level,
                new GameProfile(UUID.randomUUID(), "InfusionEnchantAudit"));
        // The player stands 2 blocks away with the research recorded, so XP can be drawn during
        // the craft.
        player.m_20219_(pos.m_252807_().m_82520_(2, 0, 0));
        player.m_143403_(GameType.CREATIVE);
        level.m_8834_(player);
        KnowledgeSavedData.get(level.m_7654_()).update(player.m_20148_(),
                bound -> 0, knowledge -> knowledge.rememberResearch("INFUSIONENCHANTMENT"));
        // The first row is appended again; index 24 is that repeat and runs with the save and
        // reload swap.
        var rows = new ArrayList<>(baselines());
        rows.add(rows.get(0));
        int count = 0;
        try {
            for (int index = 0; index < rows.size(); index++) {
                var row = rows.get(index);
                boolean reload = index == 24;
                var matrix = (InfusionMatrixBlockEntity) level.m_7702_(pos);
                matrix.activate();
                var center = (ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2));
                center.m_6836_(0, row.center());
                // Adds a companion enchantment and an entry with an unknown id and an extra field,
                // to prove crafting leaves entries it cannot interpret unchanged.
                center.m_8020_(0).m_41663_(row.definition == LegacyRandomEnchantments.Definition.UNBREAKING
                        || row.definition == LegacyRandomEnchantments.Definition.REPAIR
                        ? Enchantments.f_44984_ : Enchantments.f_44986_, 1);
                var opaque = new CompoundTag();
                opaque.m_128359_("id", "absent_mod:preserved");
                opaque.m_128376_("lvl", (short) 3);
                opaque.m_128359_("ExtensionData", "keep");
                center.m_8020_(0).m_41785_().add(opaque);
                ItemStack before = center.m_8020_(0).m_41777_();
                // The plan is computed from the prepared center so the jars can be filled with
                // exactly the costs it will charge.
                var plan = recipe(test, row).plan(before);

                // Clears every pedestal before placing this row's components, so components from
                // the previous row do not remain.
                for (var pedestal : pedestals) pedestal.m_6836_(0, ItemStack.f_41583_);
                var components = row.components();
                for (int i = 0; i < components.size(); i++) {
                    pedestals.get(i).m_6836_(0, components.get(i).m_41777_());
                }
                // Empties every jar, then stocks exactly the planned costs, so the later "all jars
                // empty" check proves exact consumption.
                for (var jar : jars) {
                    if (jar.aspect() != null) {
                        jar.takeFromContainer(jar.aspect(), jar.amount());
                    }
                }
                int i = 0;
                for (var cost : plan.aspects().view().entrySet()) {
                    jars.get(i++).addToContainer(cost.getKey(), cost.getValue());
                }
                // Sources are refreshed after the jar changes so the matrix sees the new contents
                // before starting.
                EssentiaSources.refresh(matrix);
                player.f_36078_ = 30;

                matrix.start(player);
                test.m_246336_(matrix.crafting() && matrix.instability() <= 0,
                        "Real altar starts and symmetric stabilizers prevent random failures: " + row.id());
                boolean reloaded = false;
                // Ticks until crafting ends, with 4000 ticks as an upper bound.
                for (int ticks = 0; matrix.crafting() && ticks < 4000; ticks++) {
                    matrix.tick();
                    // Once XP has started draining, swap in a matrix restored from its saved data
                    if (reload && !reloaded && player.f_36078_ < 30) {
                        // Saves the full tag, loads it into a new block entity, replaces the one
                        // in the level and rebinds the local matrix to the replacement.
                        var saved = matrix.m_187482_();
                        var replacement = new InfusionMatrixBlockEntity(pos, matrix.m_58900_());
                        replacement.m_142466_(saved);
                        level.m_46747_(pos);
                        level.m_151523_(replacement);
                        matrix = replacement;
                        reloaded = true;
                    }
                }
                // The target goes from level 0 to level 1, so XP costs baseXp * (0 + 1) and the
                // player ends at 30 minus baseXp.
                test.m_246336_(!matrix.crafting()
                        && player.f_36078_ == 30 - row.old.baseXp(),
                        "Actual altar completes after exact old XP levels: " + row.id());
                test.m_246336_(jars.stream().allMatch(jar -> jar.amount() == 0)
                        && pedestals.stream().allMatch(ArcanePedestalBlockEntity::m_7983_),
                        "All actual source essentia and pedestal components consumed exactly");
                // The reload run checks only the enchantment level; the wear and tag checks run on
                // the other rows.
                if (reload) {
                    test.m_246336_(reloaded && EnchantmentHelper
                            .m_44843_(row.definition.enchantment(), center.m_8020_(0)) == 1,
                            "Reload completes the original enchantment output");
                } else {
                    test.m_246336_(EnchantmentHelper
                            .m_44843_(row.definition.enchantment(), center.m_8020_(0)) == 1
                            && center.m_8020_(0).m_41773_() == 7
                            && center.m_8020_(0).m_41783_().m_128461_("AuditOwner").equals("retained"),
                            "Actual central output is enchanted with original NBT intact");
                }
                test.m_246336_(InfusionOutput.onlyEnchantmentIncreased(before, center.m_8020_(0)),
                        "Only the target enchantment changes, including unknown enchantment metadata");

                // A center already at the legacy cap must not start, and both it and the pedestal
                // items must stay unchanged.
                ItemStack capped = row.center();
                capped.m_41663_(row.definition.enchantment(), row.old.maxLevel());
                center.m_6836_(0, capped);
                for (int slot = 0; slot < components.size(); slot++) {
                    pedestals.get(slot).m_6836_(0, components.get(slot).m_41777_());
                }
                matrix.start(player);
                test.m_246336_(!matrix.crafting() && ItemStack.m_41728_(capped, center.m_8020_(0)),
                        "At maximum level the altar cannot start");
                for (int slot = 0; slot < components.size(); slot++) {
                    test.m_246336_(ItemStack.m_41728_(components.get(slot), pedestals.get(slot).m_8020_(0)),
                            "Rejected start does not consume or alter pedestal items");
                }
                count++;
            }
        } finally {
            player.m_146870_();
        }
        VelleNix.LOGGER.info("PASS actualAltarEnchantmentsPreserveOtherEnchantmentsAndRejectCaps: {} complete altar transactions and rejected starts",
                count);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void frozenEnchantmentsPreserveLiveDataAndMigrateOldIntents(GameTestHelper test) {
        // The original carries a level 2 enchantment and an Owner tag of "before", so it differs
        // from the live item created below.
        ItemStack original = new ItemStack(Items.f_42390_);
        original.m_41663_(Enchantments.f_44986_, 2);
        original.m_41784_().m_128359_("Owner", "before");
        // Freezing stores the enchantment intent; the saved tag must have Enchantment and no Item.
        var operation = InfusionOutput.enchant(ResourceLocation.parse("minecraft:efficiency"))
                .freeze("test:efficiency", "INFUSIONENCHANTMENT", original);
        test.m_246336_(operation.save().m_128441_("Enchantment") && !operation.save().m_128441_("Item"),
                "Persist enchantment intent instead of item replacement");
        // Simulates changes made while crafting: wear 19, another enchantment and Owner set to
        // "during".
        ItemStack live = original.m_41777_();
        live.m_41721_(19);
        live.m_41663_(Enchantments.f_44962_, 1);
        live.m_41784_().m_128359_("Owner", "during");
        // Reapplying the reloaded intent must keep every change made to the live item and only
        // raise the target enchantment.
        var out = InfusionOutput.load(operation.save()).apply(live);
        test.m_246336_(InfusionOutput.onlyEnchantmentIncreased(live, out)
                && out.m_41773_() == 19 && out.m_41783_().m_128461_("Owner").equals("during"),
                "Reloaded intent preserves changes made while crafting");
        // An item output made from the original is converted back into a live enchantment
        // operation that applies cleanly to the changed stack.
        var old = InfusionOutput.item(operation.apply(original))
                .freeze("test:old", "INFUSIONENCHANTMENT", original);
        test.m_246336_(InfusionOutput.onlyEnchantmentIncreased(live, old.asEnchantment(original).apply(live)),
                "Old valid saved outputs become live operations");
        // A bare stack without the original's data must be refused with IllegalArgumentException
        // instead of being used as an enchantment.
        var lossy = InfusionOutput.item(new ItemStack(Items.f_42390_));
        boolean rejected = false;
        try {
            lossy.asEnchantment(original);
        } catch (IllegalArgumentException expected) {
            rejected = true;
        }
        test.m_246336_(rejected, "Lossy addon output is rejected before it can replace a central item");
        var cap = original.m_41777_();
        // Adds a level 256 efficiency entry, after which applying the operation must produce no
        // output.
        var capped = new CompoundTag();
        capped.m_128359_("id", "minecraft:efficiency");
        capped.m_128376_("lvl", (short) 256);
        cap.m_41785_().add(capped);
        test.m_246336_(operation.apply(cap).m_41619_(), "No output is produced when the target cannot increase");
        test.m_177412_();
    }
}
