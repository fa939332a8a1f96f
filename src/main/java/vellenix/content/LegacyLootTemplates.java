/*
 * Builds item stacks for loot definitions, either from a JSON stack object with optional SNBT text
 * or as a lesser vis amulet precharged with a random amount of each primal aspect.
 */
package vellenix.content;

import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.IntUnaryOperator;

import net.minecraft.nbt.TagParser;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.server.ServerStoppedEvent;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

public class LegacyLootTemplates {
    private LegacyLootTemplates() {}

    public static ItemStack prechargedAmulet() {
        // Each call without an operator takes a new RandomSource from m_216327_ and uses its
        // m_188503_.
        return prechargedAmulet(RandomSource.m_216327_()::m_188503_);
    }

    public static ItemStack prechargedAmulet(IntUnaryOperator random) {
        ItemStack stack = new ItemStack((ItemLike) TCItems.LESSER_VIS_AMULET.get());
        VisAmuletItem item = (VisAmuletItem) stack.m_41720_();
        for (Aspect aspect : TCAspects.catalog().primals()) {
            // The operator is called with 5 once per primal aspect, in catalog order; tests pass
            // constants to pin the result.
            item.addVis(stack, aspect, random.applyAsInt(5), true, true);
        }
        return stack;
    }

    public static ItemStack decode(JsonObject definition) {
        // When precharged_amulet is true, the item and nbt fields are not read at all.
        if (GsonHelper.m_13855_(definition, "precharged_amulet", false)) {
            return prechargedAmulet();
        }
        ItemStack stack = ShapedRecipe.m_151274_(definition);
        if (definition.has("nbt")) {
            try {
                stack.m_41751_(TagParser.m_129359_(GsonHelper.m_13906_(definition, "nbt")));
            } catch (CommandSyntaxException failure) {
                throw new IllegalArgumentException("Invalid legacy loot NBT", failure);
            }
        }
        return stack;
    }

    public static void stopped(ServerStoppedEvent event) {
    }
}
