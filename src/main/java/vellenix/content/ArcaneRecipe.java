/*
 * Builds an arcane crafting recipe from JSON that either delegates to a vanilla shaped or
 * shapeless recipe parsed from the same JSON or, in wand and sceptre modes, translates a 3x3 grid
 * into legacy ids for WandAssembly. The full JSON is kept as a deep copy and is also the network
 * form: the serializer writes it as a string and the receiver rebuilds the recipe by parsing it
 * again. Matching first checks research enablement, a warded-stone config flag and an
 * undamaged-item list, then delegates to whichever path applies. Vis costs come from validated
 * primal amounts in normal modes and from the assembly's per-primal cost in wand modes.
 */
package vellenix.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;

import thaumcraft.api.aspects.AspectSelection;
import thaumcraft.api.crafting.ArcaneResultTransforms;
import thaumcraft.api.research.ResearchCategories;

public class ArcaneRecipe implements Recipe<CraftingContainer> {

    private final ResourceLocation id;
    private final String mode;
    private final String research;
    private final boolean requiresWardedStone;
    private final CraftingRecipe crafting;
    /**
     * Keeps the JSON key order and cannot be modified after construction.
     */
    private final Map<String,Integer> costs;
    private final JsonObject definition;
    /**
     * Registry ids of items that may not appear damaged in the grid.
     */
    private final Set<ResourceLocation> undamaged = new HashSet<>();

    public ArcaneRecipe(ResourceLocation id, JsonObject json) {
        this.id = id;
        // The copy keeps later edits to the caller's JSON from changing displayDefinition or what
        // the serializer sends.
        this.definition = json.deepCopy();
        requiresWardedStone = GsonHelper.m_13855_(json, "requires_warded_stone", false);
        if (json.has("undamaged")) for (JsonElement element : json.getAsJsonArray("undamaged"))
            undamaged.add(ResourceLocation.parse(element.getAsString()));
        mode = GsonHelper.m_13851_(json, "mode", "shaped");
        research = GsonHelper.m_13851_(json, "research", "");
        // A null crafting marks the wand and sceptre modes; most methods below branch on it. An
        // unknown mode throws, rejecting the recipe.
        crafting = switch (mode) {
            case "shaped" -> RecipeSerializer.f_44076_.m_6729_(id, json);
            case "shapeless" -> RecipeSerializer.f_44077_.m_6729_(id, json);
            case "wand", "sceptre" -> null;
            default -> throw new IllegalArgumentException("Unknown arcane recipe mode: " + mode);
        };
        Map<String,Integer> map = new LinkedHashMap<>();
        if (json.has("vis")) json.getAsJsonObject("vis").entrySet().forEach(entry -> {
            int amount = entry.getValue().getAsInt();
            // Each key must name a primal aspect with an amount from 0 to 21_474_836 inclusive; an
            // amount of -1 or a non-primal key throws and rejects the whole recipe.
            if (!TCAspects.catalog().require(entry.getKey()).isPrimal() || amount < 0 || amount > 21_474_836)
                throw new IllegalArgumentException("Invalid arcane vis cost");
            map.put(entry.getKey(), amount);
        });
        costs = Collections.unmodifiableMap(map);
    }

    // Maps each grid stack to its legacy item id and metadata for WandAssembly.
    private Optional<WandAssembly.Result> assembly(CraftingContainer container, Predicate<String> known) {
        // Grids other than 3x3 give no result, so wand modes never match a smaller grid.
        if (container.m_39347_() != 3 || container.m_39346_() != 3) return Optional.empty();
        List<WandAssembly.Ingredient> ingredients = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ItemStack stack = container.m_8020_(i);
            // A null placeholder keeps the list at nine entries in slot order.
            if (stack.m_41619_()) { ingredients.add(null); continue; }
            String legacy = null;
            int metadata = 0;
            if (!stack.m_150930_(Items.f_42398_)) {
                // The first matching component wins; the primal charm check after the loop
                // overrides it.
                for (WandComponent component : WandComponent.all()) {
                    if (stack.m_150930_(TCItems.wandComponent(component.path()))) {
                        legacy = "Thaumcraft:" + component.legacyItem();
                        metadata = component.metadata();
                        break;
                    }
                }
                if (stack.m_150930_(TCItems.PRIMAL_CHARM.get())) {
                    legacy = "Thaumcraft:ItemResource";
                    metadata = 15;
                }
            } else legacy = "minecraft:stick";
            // Items with no legacy mapping fall back to their registry id with metadata 0.
            if (legacy == null) {
                legacy = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                metadata = 0;
            }
            ingredients.add(new WandAssembly.Ingredient(legacy, metadata, stack.m_41783_()));
        }
        return WandAssembly.match(ingredients, mode.equals("sceptre"), known);
    }

    public boolean unlocked(CraftingContainer container, Predicate<String> known) {
        // Normal recipes unlock when no research is named or the caller knows it; wand modes need
        // the assembly to be both unlocked and producing output under the caller's predicate.
        if (crafting != null) return research.isEmpty() || known.test(research);
        return assembly(container, known).filter(result -> result.unlocked() && result.hasOutput()).isPresent();
    }

    public JsonObject displayDefinition() {
        // Returned as a copy each time, so callers cannot alter the stored definition.
        return definition.deepCopy();
    }

    public Map<Aspect,Integer> visCost(CraftingContainer container) {
        Map<Aspect,Integer> result = new LinkedHashMap<>();
        if (crafting != null) costs.forEach((id, amount) -> result.put(TCAspects.catalog().require(id), amount));
        else assembly(container, id -> true).ifPresent(assembly -> AspectSelection.select(TCAspects.catalog(), "thaumcraft:wand_assembly_cost")
                .forEach(aspect -> result.put(aspect, assembly.costPerPrimal())));
        return result;
    }

    @Override public boolean m_5818_(CraftingContainer container, Level level) {
        if (!ResearchCategories.enabled(research)) return false;
        if (requiresWardedStone && !TCConfig.SERVER.wardedStone.get()) return false;
        // Any stack for which m_41768_ is true and whose id is in undamaged rejects the whole
        // grid.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41768_() && undamaged.contains(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) return false;
        }
        // Wand matching passes a predicate that accepts every research id, so knowledge is checked
        // only by unlocked.
        return crafting != null ? crafting.m_5818_(container, level)
                : assembly(container, id -> true).filter(WandAssembly.Result::hasOutput).isPresent();
    }

    @Override public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        if (crafting != null) {
            ItemStack result = crafting.m_5874_(container, access);
            // The transform runs only in normal modes and only when the definition has a
            // result_transform object.
            return definition.has("result_transform")
                ? ArcaneResultTransforms.apply(definition.getAsJsonObject("result_transform"), container, access, result)
                : result;
        }
        // A grid that does not assemble yields the empty stack; otherwise a casting wand is built
        // from the rod, cap and sceptre flag.
        return assembly(container, id -> true).filter(WandAssembly.Result::hasOutput)
                .map(result -> TCItems.CASTING_WAND.get().create(result.rod(), result.cap(), result.sceptre(), false))
                .orElse(ItemStack.f_41583_);
    }

    @Override public boolean m_8004_(int width, int height) {
        // Wand modes accept exactly a 3x3 grid.
        return crafting != null ? crafting.m_8004_(width, height) : width == 3 && height == 3;
    }

    @Override public ItemStack m_8043_(RegistryAccess access) {
        // Wand modes have no fixed result to show ahead of time.
        return crafting == null ? ItemStack.f_41583_ : crafting.m_8043_(access);
    }

    @Override public ResourceLocation m_6423_() {
        return id;
    }

    @Override public RecipeSerializer<?> m_7707_() {
        return TCArcane.RECIPE_SERIALIZER.get();
    }

    @Override public RecipeType<?> m_6671_() {
        return TCArcane.RECIPE_TYPE.get();
    }

    @Override public boolean m_5598_() {
        return true;
    }

    public static class Serializer implements RecipeSerializer<ArcaneRecipe> {
        @Override public ArcaneRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new ArcaneRecipe(id, json);
        }

        @Override public ArcaneRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Reads with the same 1_048_576 limit that m_6178_ writes with.
            return new ArcaneRecipe(id, JsonParser.parseString(buffer.m_130136_(1_048_576)).getAsJsonObject());
        }

        @Override public void m_6178_(FriendlyByteBuf buffer, ArcaneRecipe recipe) {
            buffer.m_130072_(recipe.definition.toString(), 1_048_576);
        }
    }
}
