/*
 * Exercises ItemStackAspects end to end on one booted server. It covers plain stacks, enchanted
 * and potion stacks, stacks storing aspects, keyed identities, bonus data loaded by reload, and
 * values inferred from a crafting recipe added at runtime. Two extra items are registered before
 * the first reload so data files can name them: PHIAL carries stored aspects, and ROD has no
 * values of its own. Tests that change server state run a reload in a finally block, so the shared
 * static server goes back to the shipped data for whichever test runs next.
 */
package vellenix.aspect.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.recipe.RuntimeCraftingJson;
import vellenix.aspect.sync.ServerAspectData;
import vellenix.content.ArcaneRecipe;
import vellenix.content.CrucibleRecipe;
import vellenix.content.InfusionRecipe;
import vellenix.content.StoredAspectItem;
import vellenix.content.TCItems;

class ItemStackAspectsTest {
    /**
     * Declares no methods of its own, so setStoredAspects, used below, comes from the
     * StoredAspectItem interface.
     */
    private static class Phial extends Item implements StoredAspectItem {
        Phial() {
            super(new Item.Properties());
        }
    }

    /**
     * Recipe stub that returns its three record components and a fixed recipe type. Each call
     * copies the ingredient list into a fresh NonNullList.
     */
    private record Crafting(ResourceLocation id, ItemStack result, List<Ingredient> inputs) implements Recipe<Container> {
        @Override public RecipeType<?> m_6671_() { return RecipeType.f_44107_; }
        @Override public ResourceLocation m_6423_() { return id; }
        @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
        @Override public NonNullList<Ingredient> m_7527_() {
            NonNullList<Ingredient> list = NonNullList.m_122779_();
            list.addAll(inputs);
            return list;
        }
    }

    private static final Phial PHIAL = new Phial();
    private static final Item ROD = new Item(new Item.Properties());
    /**
     * Kept from boot for the tests that read or change the server's recipe state.
     */
    private static MinecraftServer server;

    private static Aspect aspect(String tag) {
        return TCAspects.catalog().require(tag);
    }

    /**
     * Throws NoSuchElementException when a stack resolves to nothing, so tests expecting no
     * aspects call ItemStackAspects.resolve directly.
     */
    private static Map<Aspect, Integer> resolved(ItemStack stack) {
        return ItemStackAspects.resolve(stack).orElseThrow().view();
    }

    @BeforeAll
    static void boot() {
        server = Main.boot();
        // Registered as an add-on would, before the data that names them loads.
        ForgeRegistries.ITEMS.register(new ResourceLocation("aspectaddon", "phial"), PHIAL);
        ForgeRegistries.ITEMS.register(new ResourceLocation("aspectaddon", "rod"), ROD);
        // The reload reads the data with both add-on items already registered, so entries naming
        // them resolve.
        Main.execute("reload", System.out);
    }

    @Test
    void everyAspectAShippedRecipeCostsComesFromSomeItemThrownIntoTheCrucible() {
        // Gathers every aspect tag that any registered item yields at its default stack, which is
        // the pool a crucible could draw from.
        var given = new java.util.HashSet<String>();
        for (Item item : ForgeRegistries.ITEMS) {
            ItemStackAspects.resolve(new ItemStack(item)).ifPresent(aspects -> aspects.view().keySet().forEach(aspect -> given.add(aspect.tag())));
        }
        var missing = new java.util.TreeSet<String>();
        for (Recipe<?> recipe : server.m_129894_().m_44051_()) {
            // Costs come from three places: the crucible's own amounts, an arcane recipe's vis
            // object (or every primal when it has none), and an infusion's aspects object. Any
            // other recipe costs nothing.
            var costs = recipe instanceof CrucibleRecipe crucible ? crucible.costs().view().keySet().stream().map(Aspect::tag).toList()
                    // A wand or sceptre is assembled for vis of every primal.
                    : recipe instanceof ArcaneRecipe arcane ? (arcane.displayDefinition().has("vis")
                            ? arcane.displayDefinition().getAsJsonObject("vis").keySet()
                            : TCAspects.catalog().primals().stream().map(Aspect::tag).toList())
                    : recipe instanceof InfusionRecipe infusion ? infusion.displayDefinition().getAsJsonObject("aspects").keySet()
                    : List.<String>of();
            costs.stream().filter(aspect -> !given.contains(aspect)).forEach(missing::add);
        }
        // Comparing against an empty sorted set makes a failure print each unsupplied aspect in
        // order.
        assertEquals(new java.util.TreeSet<String>(), missing);
    }

    @Test
    void stacksResolveThroughTheLookupOrder() {
        // Ordinary: table value, the add-on's bonus, and sharpness II (praecantatio and telum per level).
        ItemStack stick = new ItemStack(Items.f_42398_);
        CompoundTag sharpness = new CompoundTag();
        sharpness.m_128359_("id", "minecraft:sharpness");
        sharpness.m_128405_("lvl", 2);
        ListTag enchantments = new ListTag();
        enchantments.add(sharpness);
        stick.m_41784_().m_128365_("Enchantments", enchantments);
        // Arbor 1 is the table value. Telum 3 is the add-on's telum 1 (the bonus test shows it
        // alone after reload) plus 2 for sharpness level 2, and praecantatio 2 comes from the
        // level as well.
        assertEquals(Map.of(aspect("arbor"), 1, aspect("telum"), 3, aspect("praecantatio"), 2), resolved(stick));

        ItemStack water = new ItemStack(Items.f_42589_);
        water.m_41784_().m_128359_("Potion", "minecraft:water");
        assertEquals(Map.of(aspect("aqua"), 1, aspect("vitreus"), 1), resolved(water));

        ItemStack phial = new ItemStack(PHIAL);
        // Aqua 8 is stored on the phial itself, while vitreus 1 in the result is not among the
        // stored amounts.
        PHIAL.setStoredAspects(phial, new AspectAmounts().add(aspect("aqua"), 8));
        assertEquals(Map.of(aspect("aqua"), 8, aspect("vitreus"), 1), resolved(phial));

        // Keyed: a filled map by its map id, valued by the wildcard registration; all maps scan alike.
        ItemStack map = new ItemStack(Items.f_42573_);
        map.m_41784_().m_128405_("map", 5);
        // The identity carries the map number 5 as its variant.
        assertEquals(Optional.of(new RecipeAspectData.Key("minecraft:filled_map", 5)), ItemStackAspects.identity(map));
        assertEquals(Map.of(aspect("cognitio"), 2, aspect("arbor"), 1), resolved(map));
        // The scan hash ignores that number: it is the string hash of the id with variant 0, so
        // every filled map scans the same.
        assertEquals(OptionalInt.of("minecraft:filled_map:0".hashCode()), ItemStackAspects.scanHash(map));
        // The essentia mirror identifies under a fixed key with variant 1.
        assertEquals(Optional.of(new RecipeAspectData.Key("Thaumcraft:blockMirror", 1)),
            ItemStackAspects.identity(new ItemStack(TCItems.ESSENTIA_MIRROR.get())));
    }

    @Test
    void bonusPackLoadsThroughTheReloadListenerAndIsDroppedWhenTheServerStops() {
        // This only holds because PHIAL was registered before the reload that read the add-on's
        // data.
        assertTrue(ItemStackAspects.equipmentResolver().contains("aspectaddon:phial"));
        assertTrue(ServerAspectData.current().directory("item_bonus_aspects").keySet().containsAll(List.of(
            new ResourceLocation("thaumcraft", "weapons"), new ResourceLocation("aspectaddon", "test_bonuses"))));
        // Calling the stopped handler directly makes the bonus pack drop without shutting the
        // shared server.
        ItemStackAspects.stopped(new ServerStoppedEvent(server));
        try {
            // Ordinary lookup refuses to answer without bonuses rather than answer short.
            assertThrows(IllegalStateException.class, () -> ItemStackAspects.resolve(new ItemStack(Items.f_42398_)));
        } finally {
            // The reload runs even when the assertion fails, so later tests still find bonuses
            // loaded.
            Main.execute("reload", System.out);
        }
        // After the reload, the stick is back to its table arbor 1 plus the add-on's telum 1.
        assertEquals(Map.of(aspect("arbor"), 1, aspect("telum"), 1), resolved(new ItemStack(Items.f_42398_)));
    }

    @Test
    void anItemWithoutValuesIsInferredFromACapturedCraftingRecipe() {
        // ROD has no table entry and no recipe yet, so it resolves to nothing.
        assertEquals(Optional.empty(), ItemStackAspects.resolve(new ItemStack(ROD)));
        Ingredient stick = Ingredient.m_43929_(Items.f_42398_);
        // The shipped recipes are copied first, so the finally block can put back exactly that
        // list.
        List<Recipe<?>> loaded = List.copyOf(server.m_129894_().m_44051_());
        List<Recipe<?>> recipes = new ArrayList<>(loaded);
        recipes.add(new Crafting(new ResourceLocation("aspectaddon", "rod"), new ItemStack(ROD), List.of(stick, stick, stick, stick)));
        server.m_129894_().m_44024_(recipes);
        // The new recipe is only seen by the runtime capture after this reload.
        Main.execute("reload", System.out);
        try {
            // Four sticks of one arbor each, three quarters kept.
            assertTrue(ItemAspects.baseSession().hasCraftingItem("aspectaddon:rod"));
            assertEquals(Map.of(aspect("arbor"), 3), resolved(new ItemStack(ROD)));
        } finally {
            server.m_129894_().m_44024_(loaded);
            Main.execute("reload", System.out);
        }
        // Once the shipped recipes are restored, the inferred value is gone again.
        assertEquals(Optional.empty(), ItemStackAspects.resolve(new ItemStack(ROD)));
    }

    @Test
    void unknownPotionsAndBadDataResolveToNothingOrFail() {
        // A bottle without a potion the legacy game knew has no key, and so no aspects at all.
        assertEquals(Optional.empty(), ItemStackAspects.resolve(new ItemStack(Items.f_42589_)));
        ItemStack splash = new ItemStack(Items.f_42736_);
        splash.m_41784_().m_128359_("Potion", "minecraft:awkward");
        // The awkward splash potion does get a key, with variant 16 | 16384 = 16400.
        assertEquals(Optional.of(new RecipeAspectData.Key("minecraft:potion", 16 | 16384)), ItemStackAspects.identity(splash));
        // An unsupported format fails decoding instead of yielding empty data.
        assertThrows(IllegalArgumentException.class,
            () -> RuntimeCraftingJson.decode(JsonParser.parseString("{\"format\":2}")));
    }
}
