// Stand-in for the game's ShapedRecipe: only its JSON helpers for result stacks, which this mod
// uses on its own recipes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe {
    /** itemStackFromJson: "item" and an optional "count" (1 by default) */
    public static ItemStack m_151274_(JsonObject json) {
        Item item = m_151278_(json);
        if (json.has("data")) {
            throw new JsonSyntaxException("Disallowed data tag found");
        }
        int count = GsonHelper.m_13824_(json, "count", 1);
        if (count < 1) {
            throw new JsonSyntaxException("Invalid output count: " + count);
        }
        return new ItemStack(item, count);
    }

    /** itemFromJson: the registered item named by "item"; air is refused */
    public static Item m_151278_(JsonObject json) {
        String name = GsonHelper.m_13906_(json, "item");
        ResourceLocation id = ResourceLocation.m_135820_(name);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            throw new JsonSyntaxException("Unknown item '" + name + "'");
        }
        if (item == Items.f_41852_) {
            throw new JsonSyntaxException("Empty ingredient not allowed here");
        }
        return item;
    }
}
