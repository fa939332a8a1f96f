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

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    // Row by row; an empty ingredient stands for a cell that must stay empty.
    private final java.util.List<Ingredient> cells;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, java.util.List<Ingredient> cells, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.cells = java.util.List.copyOf(cells);
        this.result = result;
    }

    /** matches: the pattern sits somewhere in the grid, as drawn or mirrored, with every other cell empty */
    @Override
    public boolean m_5818_(net.minecraft.world.inventory.CraftingContainer grid, net.minecraft.world.level.Level level) {
        for (int dx = 0; dx <= grid.m_39347_() - width; dx++) {
            for (int dy = 0; dy <= grid.m_39346_() - height; dy++) {
                if (matches(grid, dx, dy, true) || matches(grid, dx, dy, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(net.minecraft.world.inventory.CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int px = x - dx, py = y - dy;
                Ingredient wanted = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    wanted = cells.get((mirrored ? width - px - 1 : px) + py * width);
                }
                ItemStack stack = grid.m_8020_(x + y * grid.m_39347_());
                // An ingredient listing no stacks, even a tag with no members, stands for a cell
                // that must be empty; in the game only the empty ingredient asks for an empty
                // cell, and such a tag does not match one.
                if (wanted.m_43908_().length == 0 ? !stack.m_41619_() : !wanted.test(stack)) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8043_(net.minecraft.core.RegistryAccess access) {
        return result;
    }

    @Override
    public boolean m_8004_(int gridWidth, int gridHeight) {
        return gridWidth >= width && gridHeight >= height;
    }

    /** getWidth */
    public int m_44220_() {
        return width;
    }

    /** getIngredients: the cells row by row, an empty ingredient for an empty cell */
    @Override
    public net.minecraft.core.NonNullList<Ingredient> m_7527_() {
        // Builds a new list on each call, where the game returns the recipe's own list.
        net.minecraft.core.NonNullList<Ingredient> list = net.minecraft.core.NonNullList.m_122779_();
        list.addAll(cells);
        return list;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44076_;
    }

    /** The crafting_shaped reader: "pattern" rows, "key" from symbol to ingredient, "result". */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            java.util.Map<String, Ingredient> key = new java.util.HashMap<>();
            for (var entry : GsonHelper.m_13930_(json, "key").entrySet()) {
                if (entry.getKey().length() != 1 || entry.getKey().equals(" ")) {
                    throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "'");
                }
                key.put(entry.getKey(), Ingredient.m_43917_(entry.getValue()));
            }
            // Unlike the game, the pattern is not trimmed of blank outer rows and columns or
            // capped at three by three, and an empty pattern and unused key symbols are accepted.
            var rows = GsonHelper.m_13933_(json, "pattern");
            int height = rows.size();
            int width = height == 0 ? 0 : rows.get(0).getAsString().length();
            java.util.List<Ingredient> cells = new java.util.ArrayList<>();
            for (var row : rows) {
                String line = row.getAsString();
                if (line.length() != width) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                for (char symbol : line.toCharArray()) {
                    Ingredient ingredient = symbol == ' ' ? Ingredient.f_43901_ : key.get(String.valueOf(symbol));
                    if (ingredient == null) throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    cells.add(ingredient);
                }
            }
            return new ShapedRecipe(id, width, height, cells, m_151274_(GsonHelper.m_13930_(json, "result")));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, net.minecraft.network.FriendlyByteBuf buffer) {
            // Both network methods throw, where the game's serializer reads and writes the recipe
            // over the network.
            throw new UnsupportedOperationException("the host reads crafting recipes from JSON only");
        }

        @Override
        public void m_6178_(net.minecraft.network.FriendlyByteBuf buffer, ShapedRecipe recipe) {
            throw new UnsupportedOperationException("the host reads crafting recipes from JSON only");
        }
    }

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
