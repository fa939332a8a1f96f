/*
 * Covers BrowserQueryStacks: the keys built to identify stacks, the size limit that decides
 * whether a stack is eligible, and the enumeration of stacks a browser query can list. Both tests
 * need the booted game, which is started once through @BeforeAll.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vellenix.content.TCItems;
import vellenix.content.WandParts;

class BrowserQueryStacksTest {
    @BeforeAll
    static void boot() {
        Main.boot();
    }

    @Test
    void keysIgnoreCountDamageAndChargeButKeepTheWandsParts() {
        // A stack of 5 and a single stack with Damage 3 in its tag get equal keys, so count and
        // damage are dropped; the worn stack's key has no "tag" entry at all.
        ItemStack plain = new ItemStack(Items.f_42516_, 5);
        ItemStack worn = new ItemStack(Items.f_42516_);
        worn.m_41784_().m_128405_("Damage", 3);
        assertEquals(BrowserQueryStacks.key(plain), BrowserQueryStacks.key(worn));
        assertFalse(BrowserQueryStacks.key(worn).m_128441_("tag"));

        var wand = TCItems.CASTING_WAND.get();
        ItemStack empty = wand.create(WandParts.Rod.GREATWOOD, WandParts.Cap.GOLD, false, false);
        // The last create flag (charge) leaves the recipe key unchanged, while changing the third
        // flag changes it.
        ItemStack charged = wand.create(WandParts.Rod.GREATWOOD, WandParts.Cap.GOLD, false, true);
        assertEquals(BrowserQueryStacks.recipeKey(empty), BrowserQueryStacks.recipeKey(charged));
        assertNotEquals(BrowserQueryStacks.recipeKey(empty),
                BrowserQueryStacks.recipeKey(wand.create(WandParts.Rod.GREATWOOD, WandParts.Cap.GOLD, true, false)));

        // A 20000-character string in the tag makes the worn stack ineligible, while the plain
        // stack stays eligible.
        worn.m_41784_().m_128359_("filler", "x".repeat(20000));
        assertFalse(BrowserQueryStacks.eligible(worn));
        assertTrue(BrowserQueryStacks.eligible(plain));
    }

    @Test
    void enumerationHoldsEveryItemAndFourStacksPerPotion() {
        List<ItemStack> stacks = new ArrayList<>();
        BrowserQueryStacks.enumerate(stacks::add);
        assertTrue(stacks.stream().anyMatch(stack -> stack.m_150930_(TCItems.SCRIBING_TOOLS.get())));
        // Exactly 4 enumerated stacks carry Potions.f_43599_, and no enumerated stack is
        // Items.f_41852_.
        assertEquals(4, stacks.stream().filter(stack -> PotionUtils.m_43579_(stack) == Potions.f_43599_).count());
        assertTrue(stacks.stream().noneMatch(stack -> stack.m_150930_(Items.f_41852_)));
    }
}
