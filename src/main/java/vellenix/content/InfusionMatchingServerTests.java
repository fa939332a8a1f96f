/*
 * Server game tests that fix the rules infusion ingredients use to match stacks. They cover
 * explicitly exact centers, legacy crafting categories that must stay symmetric and narrow, the
 * different checks for recipe lookup and for a running infusion, and tool wear. Each test builds
 * ingredients from JSON, mostly through `ingredient`, and checks `InfusionIngredient.matches`,
 * `InfusionIngredient.centerMatches` or `LegacyCraftingCategories.matches` against plain or tagged
 * stacks.
 */
package vellenix.content;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Forge groups these tests under the "thaumcraft" namespace, and with prefixing off the template
 * name "wand_test_empty" is used as written rather than prefixed by the class name.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class InfusionMatchingServerTests {
    /**
     * Only the static test methods are used, so no instance is ever created.
     */
    private InfusionMatchingServerTests() {}

    @GameTest(template = "wand_test_empty")
    public static void explicitCenterIdentityDoesNotBroadenToEveryLog(GameTestHelper helper) {
        // Only this JSON sets "exact": true, which `ingredient` below never writes, so the two
        // cases differ in that flag alone.
        JsonObject json = JsonParser.parseString(
                "{\"ingredient\":{\"item\":\"minecraft:oak_log\"},\"exact\":true}")
                .getAsJsonObject();
        InfusionIngredient exact = new InfusionIngredient(json);
        helper.m_246336_(exact.matches(new ItemStack(Items.f_41837_)),
                "Named item remains accepted");
        helper.m_246336_(!exact.matches(new ItemStack(Items.f_41839_)),
                "Distinct log cannot replace an explicitly exact center");
        // The same item id without the exact flag must still accept the second log through its
        // category.
        helper.m_246336_(ingredient("minecraft:oak_log", null, null)
                .matches(new ItemStack(Items.f_41839_)),
                "Existing category recipes retain their declared behavior");
        // This helper call comes last, so the test completes only after every check above has run.
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void modernCategoriesAreSymmetricAndIncludeNewVariants(
            GameTestHelper helper) {
        // Each pair is checked in both argument orders, because the category match must not depend
        // on which stack is the recipe side.
        helper.m_246336_(LegacyCraftingCategories.matches(
                new ItemStack(Items.f_42174_), new ItemStack(Items.f_41904_)),
                "Stained glass selects the general glass category");
        helper.m_246336_(LegacyCraftingCategories.matches(
                new ItemStack(Items.f_41904_), new ItemStack(Items.f_42174_)),
                "Modern Forge glass equivalence is symmetric");
        helper.m_246336_(!LegacyCraftingCategories.matches(
                new ItemStack(Items.f_42534_), new ItemStack(Items.f_42499_)),
                "Modern gems and bone meal are not dyes");
        helper.m_246336_(!LegacyCraftingCategories.matches(
                new ItemStack(Items.f_42494_), new ItemStack(Items.f_42534_)),
                "New blue dye is not silently treated as an old dye metadata variant");
        helper.m_246336_(LegacyCraftingCategories.matches(
                new ItemStack(Items.f_41837_), new ItemStack(Items.f_41890_)),
                "Old log variants share their category");
        helper.m_246336_(LegacyCraftingCategories.matches(
                new ItemStack(Items.f_220179_), new ItemStack(Items.f_41837_)),
                "New wood follows the standard Minecraft logs tag");
        // Sharing a broad tag is not enough: two distinct metals must still be rejected.
        helper.m_246336_(!LegacyCraftingCategories.matches(
                new ItemStack(Items.f_42416_), new ItemStack(Items.f_42417_)),
                "The broad modern ingots tag never makes different metals interchangeable");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void recipeAndOngoingInfusionUseDifferentTagOrdering(
            GameTestHelper helper) {
        ItemStack oldCoin = new ItemStack(TCItems.material(MaterialType.GOLD_COIN));
        ItemStack nugget = new ItemStack(Items.f_42587_);
        helper.m_246336_(ingredient("minecraft:gold_nugget", null, null)
                .matches(oldCoin),
                "Old gold coins can substitute for gold nuggets");

        // The tagged copy carries an "owner" string, so it differs from the plain nugget only in
        // NBT.
        ItemStack tagged = nugget.m_41777_();
        tagged.m_41784_().m_128359_("owner", "original");
        // The coin passes the untagged nugget ingredient above but fails here, so the NBT
        // requirement is checked before any equivalence by material.
        helper.m_246336_(!ingredient("minecraft:gold_nugget", "{owner:\"original\"}", null)
                .matches(oldCoin), "Recipe lookup checks required NBT before ore equivalence");
        // `centerMatches` takes the current center first and the selected center second, and a
        // tag-equivalent item may not stand in for the selected one.
        helper.m_246336_(!InfusionIngredient.centerMatches(oldCoin, tagged),
                "Running infusion cannot swap out the selected center through an equivalent material tag");

        ItemStack oldQuicksilver = new ItemStack(TCItems.nugget(NuggetType.QUICKSILVER));
        helper.m_246336_(!LegacyCraftingCategories.matches(oldQuicksilver,
                        new ItemStack(TCItems.material(MaterialType.QUICKSILVER))),
                "Quicksilver drops were not registered as whole quicksilver nuggets");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void toolWearIsExactAtStartAndIgnoredOnlyDuringInfusion(
            GameTestHelper helper) {
        ItemStack fresh = new ItemStack(Items.f_42385_);
        ItemStack damaged = fresh.m_41777_();
        // The copy gets 7 points of wear while `fresh` stays undamaged.
        damaged.m_41721_(7);

        // With no "damage" key the ingredient expects metadata zero, so any wear fails.
        helper.m_246336_(!ingredient("minecraft:iron_pickaxe", null, null)
                .matches(damaged), "Default recipe metadata is zero, not arbitrary durability");
        // The value 32767 given explicitly acts as the legacy wildcard that accepts any wear.
        helper.m_246336_(ingredient("minecraft:iron_pickaxe", null, 32767)
                .matches(damaged), "An explicit legacy wildcard accepts tool wear");
        helper.m_246336_(InfusionIngredient.centerMatches(damaged, fresh),
                "Ongoing center matching ignores modern Damage NBT");

        // The required stack (second argument) now needs "owner", which the worn stack lacks.
        fresh.m_41784_().m_128359_("owner", "original");
        helper.m_246336_(!InfusionIngredient.centerMatches(damaged, fresh),
                "Ignoring wear does not discard other required tags");
        damaged.m_41784_().m_128359_("owner", "original");
        damaged.m_41784_().m_128405_("extra", 1);
        // Matching is one-way: the current center may carry the extra "extra" key as long as every
        // key from the required stack is present.
        helper.m_246336_(InfusionIngredient.centerMatches(damaged, fresh),
                "Extra top-level NBT is allowed on an otherwise matching center");
        helper.m_177412_();
    }

    /**
     * Builds {"ingredient":{"item":item}} and adds "nbt" or "damage" only when that argument is
     * non-null; it never sets "exact", so these ingredients keep their category behaviour.
     */
    private static InfusionIngredient ingredient(String item, String nbt,
                                                 Integer damage) {
        JsonObject stack = new JsonObject();
        stack.addProperty("item", item);
        JsonObject json = new JsonObject();
        json.add("ingredient", stack);
        if (nbt != null) json.addProperty("nbt", nbt);
        if (damage != null) json.addProperty("damage", damage.intValue());
        return new InfusionIngredient(json);
    }
}
