/*
 * Turns a crucible recipe's JSON into a catalyst test, a result stack and aspect costs, keeping a
 * deep copy of the JSON so the same text can be sent to clients and rebuilt there. Matching takes
 * an Input holding the catalyst, a snapshot of the crucible's aspects and a research predicate,
 * and find ranks the recipes that match. Costs, results and the definition are handed out as
 * copies, so callers may change them without touching the recipe. An unknown item or aspect makes
 * reading fail with JsonSyntaxException.
 */
package vellenix.content;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

/**
 * A crucible recipe: a catalyst dropped into a crucible holding enough aspects turns into the
 * result, paying the aspects. Read from data/<namespace>/recipes as
 * {type:"thaumcraft:crucible", research, legacy_order, catalyst:{item|tag}, result:{item,count}, aspects:{tag:n}}.
 */
public class CrucibleRecipe implements Recipe<CrucibleRecipe.Input> {
    private final ResourceLocation id;
    /**
     * Kept as the JSON that was read; displayDefinition hands out copies of it and the serializer
     * sends its text to clients.
     */
    private final JsonObject definition;
    private final String research;
    /**
     * Used only to rank matching recipes in find; lower wins, and a recipe without legacy_order
     * ranks as 0.
     */
    private final int order;
    private final Predicate<ItemStack> catalyst;
    private final ItemStack result;
    private final AspectAmounts costs;

    public CrucibleRecipe(ResourceLocation id, JsonObject json) {
        this.id = id;
        this.definition = json.deepCopy();
        // Research and order are optional: no research key means anyone may brew it.
        this.research = json.has("research") ? json.get("research").getAsString() : "";
        this.order = json.has("legacy_order") ? json.get("legacy_order").getAsInt() : 0;
        this.catalyst = catalyst(json.getAsJsonObject("catalyst"));
        JsonObject output = json.getAsJsonObject("result");
        // The count defaults to 1; an unknown item throws before the stack is built.
        this.result = new ItemStack(item(output.get("item").getAsString()),
                output.has("count") ? output.get("count").getAsInt() : 1);
        this.costs = new AspectAmounts();
        // Each entry maps an aspect tag to an amount; an unknown tag throws with the recipe id, so
        // one bad entry rejects the whole recipe.
        for (Map.Entry<String, com.google.gson.JsonElement> cost : json.getAsJsonObject("aspects").entrySet()) {
            Aspect aspect = TCAspects.catalog().find(cost.getKey())
                    .orElseThrow(() -> new JsonSyntaxException("Unknown aspect " + cost.getKey() + " in " + id));
            costs.add(aspect, cost.getValue().getAsInt());
        }
    }

    private static Predicate<ItemStack> catalyst(JsonObject json) {
        // A tag takes precedence: when the catalyst object has both tag and item, item is never
        // read.
        if (json.has("tag")) {
            TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(json.get("tag").getAsString()));
            return stack -> stack.m_204117_(tag);
        }
        Item item = item(json.get("item").getAsString());
        return stack -> stack.m_150930_(item);
    }

    private static Item item(String name) {
        ResourceLocation key = new ResourceLocation(name);
        // An item no loaded mod provides makes the whole recipe unreadable rather than brewing air.
        if (!ForgeRegistries.ITEMS.containsKey(key)) throw new JsonSyntaxException("Unknown item " + name);
        return ForgeRegistries.ITEMS.getValue(key);
    }

    public String research() {
        return research;
    }

    public JsonObject displayDefinition() {
        // A fresh copy each call, so callers cannot alter the stored definition or what the
        // serializer later sends.
        return definition.deepCopy();
    }

    /** The aspects one brew takes from the crucible. */
    public AspectAmounts costs() {
        return costs.copy();
    }

    /**
     * The first matching recipe by legacy order (then id), so overlapping recipes resolve the
     * same way every time.
     */
    public static Optional<CrucibleRecipe> find(Level level, Input input) {
        // Example: matching recipes with legacy orders 5 and 0 give the order-0 one; two with
        // order 0 fall back to comparing their id strings, so a:x beats a:y.
        return level.m_7465_().m_44013_(TCArcane.CRUCIBLE_RECIPE_TYPE.get()).stream()
                .filter(recipe -> recipe.m_5818_(input, level))
                .min(Comparator.comparingInt((CrucibleRecipe recipe) -> recipe.order)
                        .thenComparing(recipe -> recipe.id.toString()));
    }

    @Override
    public boolean m_5818_(Input input, Level level) {
        // The recipe's research key goes to the input's predicate, so what counts as known is up
        // to the caller. Each cost must then be covered: costs of aqua 5 against a crucible
        // holding aqua 4 fail.
        if (!catalyst.test(input.m_8020_(0)) || !input.researchComplete(research)) return false;
        for (Aspect aspect : costs.aspects()) {
            if (input.aspects().amount(aspect) < costs.amount(aspect)) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(Input input, RegistryAccess access) {
        // A copy, so changing the returned stack's count leaves the recipe's result unchanged.
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // The crucible has no crafting grid, so any size passes.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return TCArcane.CRUCIBLE_RECIPE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return TCArcane.CRUCIBLE_RECIPE_TYPE.get();
    }

    /** The catalyst in slot 0, the crucible's aspects, and which research markers count as known. */
    public static class Input extends SimpleContainer {
        private final AspectAmounts aspects;
        private final Predicate<String> research;

        public Input(ItemStack catalyst, AspectAmounts aspects, Predicate<String> research) {
            super(1);
            // Both the catalyst and the aspects are copied, so later changes in the crucible do
            // not alter a check already under way.
            m_6836_(0, catalyst.m_41777_());
            this.aspects = aspects.copy();
            this.research = research;
        }

        public AspectAmounts aspects() {
            return aspects.copy();
        }

        public boolean researchComplete(String key) {
            return research.test(key);
        }
    }

    public static class Serializer implements RecipeSerializer<CrucibleRecipe> {
        @Override
        public CrucibleRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new CrucibleRecipe(id, json);
        }

        @Override
        public CrucibleRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // The definition travels as its JSON text, as infusion recipes do.
            return m_6729_(id, JsonParser.parseString(buffer.m_130136_(1048576)).getAsJsonObject());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, CrucibleRecipe recipe) {
            // Clients rebuild the recipe through the same constructor from this text, so an item
            // or aspect they do not know makes reading fail there too; both ends cap the text at
            // 1048576 characters.
            buffer.m_130072_(recipe.definition.toString(), 1048576);
        }
    }
}
