/*
 * Turns a research page's recipe reference into drawable views by looking recipes up in the
 * level's recipe manager on each call. resolve picks the lookup by the shape of the page recipe:
 * references by key, arcane pages by output item, and runic examples by recipe id. Every candidate
 * then passes through views, where the page type decides which recipe class is accepted and how
 * its cells, costs and extras are filled in. The legacy-key bindings are parsed from a bundled
 * JSON resource once, the first time they are needed, and are shared read-only after that.
 */
package vellenix.research;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.content.ArcaneRecipe;
import vellenix.content.CrucibleRecipe;
import vellenix.content.InfusionIngredient;
import vellenix.content.InfusionRecipe;

/**
 * The recipes a book page shows, read from the level's loaded recipes every time, so the book
 * never shows a recipe the server does not have. A page names its recipes by reference: modern
 * keys are recipe ids, legacy keys go through the bundled bindings (legacy key to recipe ids), and
 * a key with neither is an add-on alias matched by its definition's output.
 */
public final class LiveBookRecipes {
    /**
     * Any page type outside this set resolves to an empty list before any recipe is looked up.
     */
    private static final Set<ResearchPage.Type> SUPPORTED = Set.of(ResearchPage.Type.NORMAL_CRAFTING,
            ResearchPage.Type.ARCANE_CRAFTING, ResearchPage.Type.CRUCIBLE_CRAFTING, ResearchPage.Type.INFUSION_CRAFTING,
            ResearchPage.Type.INFUSION_ENCHANTMENT, ResearchPage.Type.SMELTING);

    /**
     * One recipe as a page draws it: inputs cell by cell (each cell its choices; for infusion the
     * centre first), the grid width (0 for shapeless), costs by aspect tag, and what infusion adds.
     */
    public record View(ResearchPage.Type type, List<List<ItemStack>> inputs, ItemStack output, int width,
            Map<String, Integer> aspects, int instability, String caption, int xp, String id) {
        public View {
            inputs = inputs.stream().map(List::copyOf).toList();
            // Unlike Map.copyOf, copying into a LinkedHashMap keeps the costs in the order they
            // were listed, so a page draws them in that order.
            aspects = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(aspects));
        }
    }

    private LiveBookRecipes() {
    }

    public static boolean supported(ResearchPage.Type type) {
        return SUPPORTED.contains(type);
    }

    /** Legacy page recipe keys and the recipe ids that stand for them now. */
    public static Map<String, List<ResourceLocation>> bindings() {
        return Bindings.VALUE;
    }

    /**
     * Views are gathered in key order, and within a bound key in binding order; any page recipe
     * that is not a reference, arcane or runic example yields no views. The returned list is an
     * immutable copy.
     */
    public static List<View> resolve(Level level, ResearchPage page) {
        if (!supported(page.type())) return List.of();
        List<View> views = new ArrayList<>();
        ResearchPage.Recipe recipe = page.recipe();
        if (recipe instanceof ResearchPage.Reference reference) {
            for (String key : reference.keys()) {
                // The check is made per key, but the answer comes from the reference, so one
                // reference treats all of its keys the same way.
                if (reference.legacyClass().equals("modern")) {
                    recipe(level, ResourceLocation.m_135820_(key)).ifPresent(found -> views.addAll(views(level, page.type(), found)));
                } else if (bindings().containsKey(key)) {
                    for (ResourceLocation id : bindings().get(key))
                        recipe(level, id).ifPresent(found -> views.addAll(views(level, page.type(), found)));
                } else {
                    // A key with no binding is looked up among the bundled page recipe
                    // definitions; a key missing there as well adds nothing.
                    Optional.ofNullable(ResearchPageRecipes.bundled().entries().get(key))
                            .ifPresent(entry -> views.addAll(resolveAddonAlias(level, key, page.type(), entry.definition())));
                }
            }
        } else if (recipe instanceof ResearchPage.Arcane arcane) {
            // Arcane recipes are matched on the item alone, so every loaded arcane recipe that
            // makes that item is shown, whatever its id.
            ItemStack output = display(arcane.output());
            level.m_7465_().m_44051_().stream().filter(ArcaneRecipe.class::isInstance)
                    .filter(found -> sameItem(found.m_8043_(level.m_9598_()), output))
                    .forEach(found -> views.addAll(views(level, page.type(), found)));
        } else if (recipe instanceof ResearchPage.RunicExample example) {
            // The example's research string is used as the recipe id; a recipe that is missing, or
            // that is not an infusion, gives no view.
            recipe(level, ResourceLocation.m_135820_(example.research())).filter(InfusionRecipe.class::isInstance)
                    .ifPresent(found -> views.addAll(example(page.type(), (InfusionRecipe) found, example)));
        }
        return List.copyOf(views);
    }

    /**
     * An add-on's old page recipe key: the loaded recipes of the page's kind, in the key's
     * namespace, that make the item its definition names.
     */
    public static List<View> resolveAddonAlias(Level level, String key, ResearchPage.Type type,
            ResearchPageRecipes.Definition definition) {
        // Only crafting, infusion and crucible definitions name an output; any other definition,
        // or an output tree with no item first, leaves the stack empty and ends the lookup.
        ItemStack output = definition instanceof ResearchPageRecipes.Crafting crafting ? first(crafting.output())
                : definition instanceof ResearchPageRecipes.Infusion infusion ? first(infusion.output())
                : definition instanceof ResearchPageRecipes.Crucible crucible ? first(crucible.output()) : ItemStack.f_41583_;
        if (output.m_41619_()) return List.of();
        // A key with no namespace counts as thaumcraft, so "foo:bar" searches namespace foo and
        // "bar" searches thaumcraft.
        String namespace = key.contains(":") ? key.substring(0, key.indexOf(':')) : "thaumcraft";
        List<View> views = new ArrayList<>();
        // Sorting by id keeps the order stable when several recipes in the namespace make the same
        // item.
        level.m_7465_().m_44051_().stream()
                .filter(found -> found.m_6423_().m_135827_().equals(namespace))
                .filter(found -> sameItem(found.m_8043_(level.m_9598_()), output))
                .sorted(java.util.Comparator.comparing(found -> found.m_6423_().toString()))
                .forEach(found -> views.addAll(views(level, type, found)));
        return views;
    }

    private static Optional<? extends Recipe<?>> recipe(Level level, ResourceLocation id) {
        // A null id, which a key that fails to parse can produce, means no recipe rather than an
        // error.
        return id == null ? Optional.empty() : level.m_7465_().m_44043_(id);
    }

    /**
     * A recipe whose class does not fit the page type falls through to an empty list, so a page
     * never draws a recipe of a different kind.
     */
    private static List<View> views(Level level, ResearchPage.Type type, Recipe<?> recipe) {
        String id = recipe.m_6423_().toString();
        ItemStack output = recipe.m_8043_(level.m_9598_()).m_41777_();
        // ArcaneRecipe is excluded here, so an arcane recipe appears only on an arcane page.
        if (type == ResearchPage.Type.NORMAL_CRAFTING && recipe instanceof CraftingRecipe crafting && !(recipe instanceof ArcaneRecipe)) {
            // Cells are not padded to a grid; the width tells the page how to wrap them, so a
            // shaped 2x2 gives four cells with width 2, and a shapeless recipe gives width 0.
            return List.of(new View(type, cells(crafting.m_7527_()), output, width(crafting), Map.of(), 0, "", 0, id));
        }
        if (type == ResearchPage.Type.ARCANE_CRAFTING && recipe instanceof ArcaneRecipe arcane) {
            JsonObject definition = arcane.displayDefinition();
            CraftingRecipe grid = BrowserRecipes.arcaneGrid(arcane, definition);
            // Wand and sceptre assembly have no grid, so they show nothing.
            if (grid == null) return List.of();
            return List.of(new View(type, cells(grid.m_7527_()), output, width(grid), BrowserRecipes.arcaneVis(definition), 0, "", 0, id));
        }
        if (type == ResearchPage.Type.CRUCIBLE_CRAFTING && recipe instanceof CrucibleRecipe crucible) {
            JsonObject catalyst = crucible.displayDefinition().getAsJsonObject("catalyst");
            List<ItemStack> choices = Arrays.asList(Ingredient.m_43917_(catalyst).m_43908_());
            // The catalyst is the one input cell, and its choices come from the definition's
            // catalyst ingredient rather than from the recipe object.
            return List.of(new View(type, List.of(choices), output, 0, tags(crucible.costs()), 0, "", 0, id));
        }
        if (type == ResearchPage.Type.INFUSION_CRAFTING && recipe instanceof InfusionRecipe infusion && !infusion.enchantmentRecipe()) {
            List<ItemStack> centres = infusion.centerSamples();
            // A recipe with no centre samples is planned against the empty stack.
            ItemStack centre = centres.isEmpty() ? ItemStack.f_41583_ : centres.get(0);
            InfusionRecipe.Plan plan = infusion.plan(centre);
            List<List<ItemStack>> inputs = new ArrayList<>();
            inputs.add(centres);
            plan.components().stream().map(InfusionIngredient::displayStacks).forEach(inputs::add);
            ItemStack made = plan.output().apply(centre.m_41777_());
            // If applying the plan makes nothing, the recipe's own result is drawn instead.
            return List.of(new View(type, inputs, made.m_41619_() ? output : made, 0, tags(plan.aspects()),
                    plan.instability(), "", plan.xp(), id));
        }
        if (type == ResearchPage.Type.INFUSION_ENCHANTMENT && recipe instanceof InfusionRecipe infusion && infusion.enchantmentRecipe()) {
            List<View> views = new ArrayList<>();
            for (InfusionRecipe.EnchantmentPreview preview : infusion.enchantmentPreviews()) {
                // Enchantment views have no centre cell; the cells are only the components, and
                // each level step becomes its own view, captioned for example "1 → 2".
                List<List<ItemStack>> inputs = preview.plan().components().stream().map(InfusionIngredient::displayStacks).toList();
                views.add(new View(type, inputs, preview.book(), 0, tags(preview.plan().aspects()), preview.plan().instability(),
                        preview.before() + " → " + preview.after(), preview.plan().xp(), id));
            }
            return views;
        }
        // Smelting has one ingredient, so this yields a single cell with width 0.
        if (type == ResearchPage.Type.SMELTING && recipe instanceof AbstractCookingRecipe cooking) {
            return List.of(new View(type, cells(cooking.m_7527_()), output, 0, Map.of(), 0, "", 0, id));
        }
        return List.of();
    }

    /** A runic augmentation shown on an example: the example's centre first, then its pedestal items. */
    private static List<View> example(ResearchPage.Type type, InfusionRecipe recipe, ResearchPage.RunicExample example) {
        // The centre and the result of augmenting it must both be non-empty; otherwise the example
        // draws nothing.
        ItemStack centre = display(example.input());
        if (centre.m_41619_()) return List.of();
        InfusionRecipe.Plan plan = recipe.plan(centre);
        ItemStack made = plan.output().apply(centre.m_41777_());
        if (made.m_41619_()) return List.of();
        List<List<ItemStack>> inputs = new ArrayList<>();
        inputs.add(List.of(centre));
        for (ResearchPage.Recipe element : example.ingredients().elements()) {
            // Pedestal elements that are not single items become empty cells, so the slot count
            // still matches the example's ingredient list.
            inputs.add(element instanceof ResearchPage.Item item ? List.of(display(item.stack())) : List.of());
        }
        return List.of(new View(type, inputs, made, 0, tags(plan.aspects()), plan.instability(), "", plan.xp(),
                recipe.m_6423_().toString()));
    }

    private static List<List<ItemStack>> cells(List<Ingredient> ingredients) {
        return ingredients.stream().map(ingredient -> Arrays.asList(ingredient.m_43908_())).toList();
    }

    private static int width(CraftingRecipe recipe) {
        return recipe instanceof ShapedRecipe shaped ? shaped.m_44220_() : 0;
    }

    private static Map<String, Integer> tags(AspectAmounts amounts) {
        Map<String, Integer> tags = new LinkedHashMap<>();
        for (Aspect aspect : amounts.aspects()) tags.put(aspect.tag(), amounts.amount(aspect));
        return tags;
    }

    private static ItemStack display(ResearchDefinition.Stack stack) {
        // A stack the bundled display table cannot resolve becomes the empty stack, which the
        // callers treat as nothing to show.
        return ResearchDisplayItems.bundled().resolve(stack, 0L).orElse(ItemStack.f_41583_);
    }

    /** The first item a page recipe tree shows. */
    private static ItemStack first(ResearchPage.Recipe recipe) {
        // Descends through the first element of each sequence or ore group until it reaches an
        // item; any other node, or an empty group, yields the empty stack.
        if (recipe instanceof ResearchPage.Item item) return display(item.stack());
        List<ResearchPage.Recipe> elements = recipe instanceof ResearchPage.Sequence sequence ? sequence.elements()
                : recipe instanceof ResearchPage.Ore ore ? ore.elements() : List.of();
        return elements.isEmpty() ? ItemStack.f_41583_ : first(elements.get(0));
    }

    private static boolean sameItem(ItemStack made, ItemStack shown) {
        // Count and tags are ignored, and an empty stack on either side never matches.
        return !made.m_41619_() && !shown.m_41619_() && made.m_150930_(shown.m_41720_());
    }

    /** Read once from the class path, as the other bundled research tables are. */
    private static final class Bindings {
        /**
         * As a nested holder, this field is initialised by the JVM on the first bindings call; a
         * failure thrown here surfaces as an ExceptionInInitializerError on that call.
         */
        static final Map<String, List<ResourceLocation>> VALUE = read();

        static Map<String, List<ResourceLocation>> read() {
            try (var reader = new InputStreamReader(Objects.requireNonNull(LiveBookRecipes.class
                    .getResourceAsStream("/data/thaumcraft/book_recipe_bindings.json")), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                // Only format 1 is read; any other value is rejected, so a changed layout is never
                // half-parsed.
                if (root.get("format").getAsInt() != 1) throw new IllegalArgumentException("Unsupported book recipe bindings format");
                Map<String, List<ResourceLocation>> result = new LinkedHashMap<>();
                root.getAsJsonObject("bindings").entrySet().forEach(entry -> result.put(entry.getKey(),
                        entry.getValue().getAsJsonArray().asList().stream()
                                .map(id -> ResourceLocation.parse(id.getAsString())).toList()));
                // The map is read-only, and each id list built by toList is read-only too, so
                // callers cannot change the shared bindings.
                return java.util.Collections.unmodifiableMap(result);
            } catch (IOException failure) {
                throw new IllegalStateException("Missing book recipe bindings", failure);
            }
        }
    }
}
