// Stand-in for the game's Ingredient: the stacks that fit one recipe slot.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);

    private final ItemStack[] items;

    protected Ingredient(ItemStack[] items) {
        this.items = items;
    }

    /** of */
    public static Ingredient m_43929_(ItemLike... items) {
        return items.length == 0 ? f_43901_
            : new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    /** getItems */
    public ItemStack[] m_43908_() {
        // Hands back a copy of the array, where the game's getItems returns the ingredient's own
        // array.
        return items.clone();
    }

    /**
     * The empty ingredient never matches here, not even an empty stack, whereas the game lets an
     * empty ingredient match only an empty stack; matching is by item alone, as in the game.
     */
    @Override
    public boolean test(ItemStack stack) {
        return stack != null && Arrays.stream(items).anyMatch(item -> item.m_41720_() == stack.m_41720_());
    }

    /** fromJson: an {"item": id} or {"tag": id} object, or an array of them */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            throw new JsonSyntaxException("Item cannot be null");
        }
        if (json.isJsonArray()) {
            List<Ingredient> parts = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                parts.add(m_43917_(element));
            }
            if (parts.isEmpty()) {
                throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            }
            return new Compound(parts);
        }
        if (!json.isJsonObject()) {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("item") && object.has("tag")) {
            throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        }
        if (object.has("item")) {
            return new Ingredient(new ItemStack[] {new ItemStack(ShapedRecipe.m_151278_(object))});
        }
        if (object.has("tag")) {
            ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(object, "tag"));
            return new TagIngredient(new TagKey<>(ForgeRegistries.ITEMS.getRegistryName(), id));
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    /** An item tag's members, read whenever asked, so a tag reload is seen. */
    private static final class TagIngredient extends Ingredient {
        private final TagKey<Item> tag;

        TagIngredient(TagKey<Item> tag) {
            super(new ItemStack[0]);
            this.tag = tag;
        }

        @Override
        public ItemStack[] m_43908_() {
            List<ItemStack> stacks = new ArrayList<>();
            for (Item item : ForgeRegistries.ITEMS) {
                if (ForgeRegistries.ITEMS.isIn(tag, item)) {
                    stacks.add(new ItemStack(item));
                }
            }
            return stacks.toArray(ItemStack[]::new);
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack != null && !stack.m_41619_() && stack.m_204117_(tag);
        }
    }

    /** Any of several ingredients. */
    private static final class Compound extends Ingredient {
        private final List<Ingredient> parts;

        Compound(List<Ingredient> parts) {
            super(new ItemStack[0]);
            this.parts = List.copyOf(parts);
        }

        @Override
        public ItemStack[] m_43908_() {
            return parts.stream().flatMap(part -> Arrays.stream(part.m_43908_())).toArray(ItemStack[]::new);
        }

        @Override
        public boolean test(ItemStack stack) {
            return parts.stream().anyMatch(part -> part.test(stack));
        }
    }
}
