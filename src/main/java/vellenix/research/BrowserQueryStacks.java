/*
 * Builds the stack identities used to match stacks in browser queries, and lists the stacks a
 * browser can offer. recipeKey and key reduce a stack to a tag without per-stack state such as
 * Damage, RepairCost and display, so stacks that differ only in that state match.
 */
package vellenix.research;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.content.CastingWandItem;
import vellenix.content.StoredAspectItem;

/** Semantic stack identity and catalog enumeration for browser queries. */
public class BrowserQueryStacks {
    public static CompoundTag recipeKey(ItemStack stack) {
        // A CastingWandItem, subclasses included, is keyed by a fresh stack of the same item
        // carrying only its rod tag, its cap tag and a sceptre flag when set, so all other wand
        // data is ignored.
        if (stack.m_41720_() instanceof CastingWandItem item) {
            ItemStack canonical = new ItemStack(stack.m_41720_());
            CompoundTag tag = canonical.m_41784_();
            tag.m_128359_("rod", item.rod(stack).tag);
            tag.m_128359_("cap", item.cap(stack).tag);
            if (item.isSceptre(stack)) tag.m_128379_("sceptre", true);
            return canonical.m_41739_(new CompoundTag());
        }
        return key(stack);
    }

    public static boolean eligible(ItemStack stack) {
        return !stack.m_41619_() && (!stack.m_41782_()
                || stack.m_41783_().m_263179_() <= 16384);
    }

    /** Canonical item identity, not a mutable display/damage snapshot. */
    public static CompoundTag key(ItemStack stack) {
        CompoundTag key = stack.m_255036_(1).m_41739_(new CompoundTag());
        CompoundTag tag = key.m_128469_("tag");
        if (!(stack.m_41720_() instanceof StoredAspectItem)) {
            tag.m_128473_("Damage");
            tag.m_128473_("RepairCost");
            tag.m_128473_("display");
        }
        // Only the exact CastingWandItem class loses these six entries; subclasses keep them,
        // unlike in recipeKey, which matches subclasses too.
        if (stack.m_41720_().getClass() == CastingWandItem.class)
            for (String removed : List.of("aer", "terra", "ignis", "aqua", "ordo", "perditio"))
                tag.m_128473_(removed);
        // An emptied tag is removed so that a stripped stack gets the same key as one that never
        // had a tag.
        if (tag.m_128456_()) key.m_128473_("tag");
        return key;
    }

    /** Every registered item, plus each potion as potion, splash, lingering and tipped arrow stacks. */
    public static void enumerate(Consumer<ItemStack> output) {
        // One item constant and one potion constant are left out of the listing.
        for (Item item : ForgeRegistries.ITEMS.getValues())
            if (item != Items.f_41852_) output.accept(new ItemStack(item));
        for (Potion potion : ForgeRegistries.POTIONS.getValues()) {
            if (potion == Potions.f_43598_) continue;
            for (Item item : List.of(Items.f_42589_, Items.f_42736_,
                    Items.f_42739_, Items.f_42738_))
                output.accept(PotionUtils.m_43549_(new ItemStack(item), potion));
        }
    }
}
