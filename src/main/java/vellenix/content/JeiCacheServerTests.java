/*
 * Game tests for the recipe-browser query path. They check which stack changes alter the cache
 * keys from BrowserQueryStacks, and that per-recipe dynamic infusion results match the whole-stack
 * result. They also check that ClientQueryCache hands out only keys it has not yet resolved, and
 * that a drained BrowserRecipes.Catalog returns one aspect row per stack plus dynamic infusion
 * rows. Each test builds stacks, mutates them, passes each comparison with its message to
 * t.m_246336_, and calls t.m_177412_() as its last step.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.function.Function;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.compat.jei.ClientQueryCache;
import vellenix.research.BrowserQueryStacks;
import vellenix.research.BrowserRecipe;
import vellenix.research.BrowserRecipes;

/**
 * Tests register under the thaumcraft namespace, and with prefixing turned off, template names
 * such as wand_test_empty are used as written rather than prefixed by the class name.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class JeiCacheServerTests {
    /**
     * Runs 12 combinations: three rods, two caps, and sceptre or not. recipeKey must ignore the
     * last create flag, an attached focus and a custom name, yet still tell caps apart and tell
     * sceptres from non-sceptres.
     */
    @GameTest(template = "wand_test_empty")
    public static void wandRecipeIdentityUsesOnlyComponents(GameTestHelper t) {
        CastingWandItem item = TCItems.CASTING_WAND.get();
        for (WandParts.Rod rod : List.of(WandParts.Rod.WOOD, WandParts.Rod.GREATWOOD,
                WandParts.Rod.GREATWOOD_STAFF))
            for (WandParts.Cap cap : List.of(WandParts.Cap.IRON, WandParts.Cap.GOLD))
                for (boolean sceptre : List.of(false, true)) {
                    // The two stacks differ only in the last create flag, so any key difference
                    // below comes from that flag or from the focus and name added to the instance.
                    ItemStack base = item.create(rod, cap, sceptre, false);
                    ItemStack instance = item.create(rod, cap, sceptre, true);
                    CompoundTag key = BrowserQueryStacks.recipeKey(base);
                    WandFocusItem.attach(instance, new ItemStack(TCItems.FIRE_FOCUS.get()));
                    instance.m_41714_(Component.m_237113_("Used wand"));
                    t.m_246336_(key.equals(BrowserQueryStacks.recipeKey(instance)),
                            "Charge, name and installed focus preserve recipe identity");
                    // Swaps iron for gold and gold for iron, so the changed stack always has a
                    // different cap than base.
                    ItemStack changedCap = item.create(rod,
                            cap == WandParts.Cap.IRON ? WandParts.Cap.GOLD : WandParts.Cap.IRON,
                            sceptre, false);
                    t.m_246336_(!key.equals(BrowserQueryStacks.recipeKey(changedCap)),
                            "Cap remains part of the recipe identity");
                    ItemStack changedTool = item.create(rod, cap, !sceptre, false);
                    t.m_246336_(!key.equals(BrowserQueryStacks.recipeKey(changedTool)),
                            "Sceptre remains a distinct wand type");
                }
        // A stack built straight from the item carries no wand NBT, so its recipeKey must come out
        // equal to the wooden rod, iron cap, non-sceptre form.
        t.m_246336_(BrowserQueryStacks.recipeKey(new ItemStack(item)).equals(BrowserQueryStacks
                .recipeKey(item.create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false))),
                "Missing default NBT matches the iron-capped wooden wand recipe");
        t.m_177412_();
    }

    /**
     * Goggles at RS.HARDEN 2 are run once per dynamic definition through dynamicItem, and once in
     * a single dynamicItems call. The two row lists must match in content and in order.
     */
    @GameTest(template = "wand_test_empty", timeoutTicks = 200)
    public static void jeiIndexedDynamicRecipesMatchIncrementalCatalog(GameTestHelper t) {
        ItemStack center = new ItemStack(TCItems.GOGGLES.get());
        center.m_41784_().m_128344_("RS.HARDEN", (byte) 2);
        java.util.ArrayList<BrowserRecipe> incremental = new java.util.ArrayList<>();
        List<InfusionRecipe> dynamic = BrowserRecipes.dynamicDefinitions(t.m_177100_());
        for (InfusionRecipe recipe : dynamic)
            incremental.addAll(BrowserRecipes.dynamicItem(t.m_177100_(), center, recipe));
        // Row signature: id, aspects, instability, xp and the full output NBT.
        Function<BrowserRecipe, String> key = row -> row.id() + row.aspectInputs()
                + row.instability() + row.xp() + row.output().m_41739_(new CompoundTag());
        // The upgrade row must carry RS.HARDEN 3, one above the 2 written on the input.
        t.m_246336_(incremental.stream().anyMatch(row -> row.output()
                .m_150930_(TCItems.GOGGLES.get()) && row.output().m_41784_()
                .m_128445_("RS.HARDEN") == 3),
                "Runic goggles retain their next actual upgrade");
        // List equality is ordered, so concatenating the per-definition results in the order
        // dynamicDefinitions returns them must reproduce the full call exactly.
        t.m_246336_(incremental.stream().map(key).toList()
                .equals(BrowserRecipes.dynamicItems(t.m_177100_(), center).stream()
                        .map(key).toList()), "Splitting work must preserve every recipe and output");
        t.m_246336_(dynamic.stream().allMatch(InfusionRecipe::dynamicCenter),
                "No static recipe visits in NBT update path");
        t.m_177412_();
    }

    /**
     * First checks that enumerate produces a key for every potion in four item forms. Then it
     * drives the cache through one offer/begin/complete round and checks which later offers
     * produce new work.
     */
    @GameTest(template = "wand_test_empty", timeoutTicks = 200)
    public static void jeiCacheEnumeratesPotionVariantsAndReusesStackResults(GameTestHelper t) {
        ClientQueryCache<CompoundTag, ItemStack, BrowserRecipe> cache = new ClientQueryCache<>();
        java.util.Set<CompoundTag> descriptions = new java.util.HashSet<>();
        BrowserQueryStacks.enumerate(stack -> descriptions.add(BrowserQueryStacks.key(stack)));
        for (Potion potion : ForgeRegistries.POTIONS.getValues()) {
            if (potion == Potions.f_43598_)
                continue;
            for (Item item : List.of(Items.f_42589_, Items.f_42736_,
                    Items.f_42739_, Items.f_42738_)) {
                ItemStack variant = PotionUtils.m_43549_(new ItemStack(item), potion);
                t.m_246336_(descriptions.contains(BrowserQueryStacks.key(variant)),
                        "Every registered potion form is prewarmed");
            }
        }

        ItemStack sword = new ItemStack(Items.f_42388_);
        CompoundTag key = BrowserQueryStacks.key(sword);
        // The sword's key is offered, taken in a batch of up to 32, and completed with one
        // resolved row. The completion maps that row back to its key through the first stack of
        // the row's first input list.
        cache.offer(key, sword, false);
        ClientQueryCache.Batch<ItemStack> first = cache.begin(32);
        BrowserRecipe response = BrowserRecipes.item(sword).orElseThrow();
        cache.complete(first.id(), List.of(response),
                row -> BrowserQueryStacks.key(row.inputs().get(0).get(0)));

        // Damage, count and name are changed after completion. The key must stay the same, so
        // re-offering it must yield an empty next batch.
        sword.m_41721_(50);
        sword.m_41764_(2);
        sword.m_41714_(Component.m_237113_("Renamed"));
        t.m_246336_(key.equals(BrowserQueryStacks.key(sword)),
                "Count, damage and name do not change aspects");
        cache.offer(BrowserQueryStacks.key(sword), sword, true);
        t.m_246336_(cache.begin(32).values().isEmpty(), "Known state never sends another request");

        // Resolving the mutated sword directly must give the same aspects as the cached row, so
        // the key drops nothing that affects the result.
        BrowserRecipe cached = BrowserRecipes.item(sword).orElseThrow();
        t.m_246336_(cached.aspectOutputs().equals(response.aspectOutputs()),
                "Normalized values agree with real resolver");

        // Adding an enchantment changes the key, so exactly one value appears in the next batch.
        sword.m_41663_(Enchantments.f_44977_, 3);
        t.m_246336_(!key.equals(BrowserQueryStacks.key(sword)), "New enchantments retain a distinct identity");
        cache.offer(BrowserQueryStacks.key(sword), sword, true);
        t.m_246336_(cache.begin(32).values().size() == 1, "Only new enchanted stack is queried");

        ItemStack healing = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43623_);
        ItemStack poison = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43584_);
        t.m_246336_(!BrowserQueryStacks.key(healing).equals(BrowserQueryStacks.key(poison)),
                "Potion contents retain separate cache identities");

        // The charged wand's key is taken before aer is written into its tag with value 3, and it
        // must not change afterwards.
        CastingWandItem wandItem = TCItems.CASTING_WAND.get();
        ItemStack charged = wandItem.create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        CompoundTag wandKey = BrowserQueryStacks.key(charged);
        charged.m_41784_().m_128405_("aer", 3);
        t.m_246336_(wandKey.equals(BrowserQueryStacks.key(charged)),
                "Wand charge cannot cause repeated queries");
        VelleNix.LOGGER.info("JEI_CACHE PASS: potion enumeration and stack cache identity");
        t.m_177412_();
    }

    @GameTest(template = "wand_test_empty", timeoutTicks = 200)
    public static void jeiIncrementalLookupKeepsDynamicInfusionAndEmptyResults(GameTestHelper t) {
        FakePlayer player = new FakePlayer(t.m_177100_(), new GameProfile(
                java.util.UUID.randomUUID(), "JeiCache"));
        ItemStack enchanted = new ItemStack(Items.f_42388_);
        enchanted.m_41663_(Enchantments.f_44977_, 1);
        // Picks the first registered item, skipping Items.f_41852_, whose resolved aspect outputs
        // are empty. The test fails in orElseThrow if no such item exists.
        ItemStack empty = ForgeRegistries.ITEMS.getValues().stream()
                .filter(item -> item != Items.f_41852_)
                .map(ItemStack::new)
                .filter(stack -> BrowserRecipes.item(stack).orElseThrow().aspectOutputs()
                        .isEmpty())
                .findFirst().orElseThrow();
        // Any RunicGear item works here; RS.HARDEN is set to 1 so dynamic infusion has existing
        // state to build on.
        ItemStack runic = ForgeRegistries.ITEMS.getValues().stream()
                .filter(item -> item instanceof RunicGear)
                .findFirst().map(ItemStack::new).orElseThrow();
        runic.m_41784_().m_128344_("RS.HARDEN", (byte) 1);

        BrowserRecipes.Catalog work = BrowserRecipes.items(player,
                List.of(enchanted, empty, runic));
        java.util.ArrayList<BrowserRecipe> rows = new java.util.ArrayList<>();
        // The catalog is drained in slices of up to 32, with 2_000_000L as the second limit, until
        // done() reports true. The slices are concatenated in the order they arrive.
        while (!work.done())
            rows.addAll(work.drain(32, 2_000_000L));
        // Exactly three item_aspects rows means one per input stack, including the stack with no
        // aspects.
        t.m_246336_(rows.stream().filter(row -> row.kind().equals("item_aspects")).count() == 3L,
                "All stacks have query results including empty aspects");
        t.m_246336_(rows.stream().anyMatch(row -> row.kind().equals("item_aspects")
                && row.aspectOutputs().isEmpty()), "No-aspect result remains cacheable");
        t.m_246336_(rows.stream().anyMatch(row -> row.kind().equals("infusion") && row.dynamic()),
                "Incremental new state retains dynamic infusion recipes");
        // Arcane and crucible rows belong to the full catalog, so a per-stack query must not emit
        // them.
        t.m_246336_(rows.stream().noneMatch(row -> row.kind().equals("arcane")
                || row.kind().equals("crucible")), "Local query never rebuilds global catalog");
        VelleNix.LOGGER.info("JEI_CACHE PASS: incremental infusion and empty results");
        t.m_177412_();
    }
}
