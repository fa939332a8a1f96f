package vellenix.content;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

/**
 * Runic augmentation: an infusion that raises the "RS.HARDEN" level of a single piece of gear by
 * one, keeping the rest of the stack as it is. Its cost is built from the level being reached,
 * not read from the recipe.
 */
public final class RunicAugmentation {
    /**
     * The tag key the level is kept under; the patch built in plan writes the same key, so the two
     * must stay equal.
     */
    public static final String HARDEN = "RS.HARDEN";
    /** The level is stored as a byte. */
    public static final int MAXIMUM = Byte.MAX_VALUE;

    private RunicAugmentation() {
    }

    public static int level(ItemStack stack) {
        // A stack without a tag reads as level 0.
        return stack.m_41782_() ? stack.m_41783_().m_128445_(HARDEN) : 0;
    }

    /**
     * A single stack of gear: damageable, or already carrying a harden level. The level must lie
     * in 0..126 (a negative byte is a damaged tag), so the next one still fits the byte.
     */
    public static boolean eligible(ItemStack stack) {
        // Both bounds matter because plan casts next to a byte: a level of 127 would make next
        // 128, which wraps to a negative byte.
        return !stack.m_41619_() && stack.m_41613_() == 1
                && (stack.m_41763_() || stack.m_41782_() && stack.m_41783_().m_128441_(HARDEN))
                && level(stack) >= 0 && level(stack) < MAXIMUM;
    }

    /** The pedestal items for the next level; the same two at every level. */
    public static List<InfusionIngredient> components(ItemStack center) {
        return plan(center).components();
    }

    /**
     * Level n + 1 costs 8(n + 1) praecantatio and tutamen and starts with 5 + n instability; the
     * components are salis mundus and quicksilver.
     */
    public static InfusionRecipe.Plan plan(ItemStack center) {
        if (!eligible(center)) {
            throw new IllegalArgumentException("Not eligible for runic augmentation");
        }
        // At most 127 here, since eligible caps the current level at 126.
        int next = level(center) + 1;
        var aspects = new AspectAmounts();
        // Example: level 2 gives next 3, so 24 praecantatio, 24 tutamen and an instability of 4 +
        // 3 = 7.
        aspects.add(TCAspects.catalog().require("praecantatio"), Math.multiplyExact(8, next));
        aspects.add(TCAspects.catalog().require("tutamen"), Math.multiplyExact(8, next));
        var value = new CompoundTag();
        value.m_128344_(HARDEN, (byte) next);
        // The instability 4 + next is the 5 + n of the doc. The output patch carries only the
        // HARDEN entry.
        return new InfusionRecipe.Plan(List.of(ingredient("salis_mundus"), ingredient("quicksilver")),
                aspects, 4 + next, 0, false, InfusionOutput.patch(HARDEN, value.m_128423_(HARDEN)));
    }

    /**
     * Wraps an item id as {"ingredient": {"item": "thaumcraft:<path>"}} for the InfusionIngredient
     * constructor.
     */
    private static InfusionIngredient ingredient(String path) {
        var root = new JsonObject();
        var ingredient = new JsonObject();
        ingredient.addProperty("item", "thaumcraft:" + path);
        root.add("ingredient", ingredient);
        return new InfusionIngredient(root);
    }
}
