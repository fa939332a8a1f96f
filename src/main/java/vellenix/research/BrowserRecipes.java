package vellenix.research;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.aspect.item.LegacyItemIdentity;
import vellenix.content.ArcaneRecipe;
import vellenix.content.CrucibleRecipe;
import vellenix.content.InfusionIngredient;
import vellenix.content.InfusionRecipe;
import vellenix.content.TCArcane;

import thaumcraft.api.research.ResearchCategories;

/**
 * The recipe browser's rows, worked out from the recipes a level holds: the catalog (arcane,
 * crucible, infusion, infusion enchantment and aspect combination rows), a stack's own aspects,
 * and the infusions whose centre is the stack itself (enchanting, runic augmentation).
 */
public final class BrowserRecipes {
    private BrowserRecipes() {
    }

    /** Rows made a unit at a time, so the work can be spread over ticks. */
    public static final class Catalog {
        private final Deque<Supplier<Collection<BrowserRecipe>>> units;

        private Catalog(List<Supplier<Collection<BrowserRecipe>>> units) {
            // Units run in list order. Each runs once and is removed as it runs.
            this.units = new ArrayDeque<>(units);
        }

        /** The rows of up to max units; it stops after the unit that uses up the time budget. */
        public Collection<BrowserRecipe> drain(int max, long nanos) {
            // The budget is checked only after a unit finishes, so a slow unit always runs to its
            // end and any max above 0 yields at least one unit.
            long started = System.nanoTime();
            List<BrowserRecipe> rows = new ArrayList<>();
            for (int i = 0; i < max && !units.isEmpty(); i++) {
                rows.addAll(units.removeFirst().get());
                if (System.nanoTime() - started >= nanos) break;
            }
            return rows;
        }

        public boolean done() {
            return units.isEmpty();
        }
    }

    /**
     * Every recipe the browser lists, one unit per recipe or compound aspect, in id order. Runic
     * augmentation has no fixed centre, so it only appears per stack (dynamicItem). The rows hold
     * no item aspects, so they are the same whatever identity the aspect rows were worked out with.
     */
    public static Catalog catalog(Level level, LegacyItemIdentity identity) {
        List<Supplier<Collection<BrowserRecipe>>> units = new ArrayList<>();
        // Sorted by id, so rows come out in the same order whatever order the level returns the
        // recipes in.
        level.m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get()).stream()
                .sorted(Comparator.comparing(recipe -> recipe.m_6423_().toString()))
                .forEach(recipe -> units.add(() -> arcane(level, recipe)));
        level.m_7465_().m_44013_(TCArcane.CRUCIBLE_RECIPE_TYPE.get()).stream()
                .sorted(Comparator.comparing(recipe -> recipe.m_6423_().toString()))
                .forEach(recipe -> units.add(() -> crucible(level, recipe)));
        level.m_7465_().m_44013_(TCArcane.INFUSION_RECIPE_TYPE.get()).stream()
                .filter(InfusionRecipe::enabled)
                .sorted(Comparator.comparing(recipe -> recipe.m_6423_().toString()))
                .forEach(recipe -> units.add(() -> infusion(recipe)));
        // Only non-primal aspects get a combination row.
        for (Aspect aspect : TCAspects.catalog().all())
            if (!aspect.isPrimal()) units.add(() -> List.of(combination(aspect)));
        return new Catalog(units);
    }

    /** Each stack's aspects, then the infusions each stack can be the centre of. */
    public static Catalog items(Player player, List<ItemStack> stacks) {
        Level level = player.m_9236_();
        List<Supplier<Collection<BrowserRecipe>>> units = new ArrayList<>();
        // Aspect rows for every stack come first, then the infusion rows stack by stack.
        for (ItemStack stack : stacks) units.add(() -> item(stack).stream().toList());
        // The definitions are looked up once here, not once per unit.
        List<InfusionRecipe> definitions = dynamicDefinitions(level);
        for (ItemStack stack : stacks)
            for (InfusionRecipe recipe : definitions) units.add(() -> dynamicItem(level, stack, recipe));
        return new Catalog(units);
    }

    /** The enabled infusions whose centre is whatever stack is offered, in the order the altar tries them. */
    public static List<InfusionRecipe> dynamicDefinitions(Level level) {
        return level.m_7465_().m_44013_(TCArcane.INFUSION_RECIPE_TYPE.get()).stream()
                .filter(InfusionRecipe::dynamicCenter)
                .filter(InfusionRecipe::enabled)
                .sorted(InfusionRecipe.priority())
                .toList();
    }

    /** What one of those infusions makes of this stack: one row, or none when it does not take it. */
    public static Collection<BrowserRecipe> dynamicItem(Level level, ItemStack stack, InfusionRecipe recipe) {
        // Planned on a single item, whatever the stack's count.
        ItemStack center = stack.m_255036_(1);
        if (!recipe.acceptsCenter(center)) return List.of();
        try {
            InfusionRecipe.Plan plan = recipe.planForCraft(center, level);
            // apply gets its own copy, so the centre shown in the row keeps its state from before
            // the craft.
            ItemStack made = plan.output().apply(center.m_41777_());
            return List.of(infusionRow("infusion", recipe.m_6423_().toString(), recipe.research(), List.of(center),
                    plan, made, true));
        } catch (IllegalArgumentException | ArithmeticException invalid) {
            // Past the level limit or overflowing: the altar would not take it either.
            return List.of();
        }
    }

    public static List<BrowserRecipe> dynamicItems(Level level, ItemStack stack) {
        List<BrowserRecipe> rows = new ArrayList<>();
        for (InfusionRecipe recipe : dynamicDefinitions(level)) rows.addAll(dynamicItem(level, stack, recipe));
        return rows;
    }

    /** A stack's aspects as the server's tables give them; empty for a stack the browser skips. */
    public static Optional<BrowserRecipe> item(ItemStack stack) {
        if (!BrowserQueryStacks.eligible(stack)) return Optional.empty();
        // A stack the tables give no aspects still gets a row, with no outputs.
        return Optional.of(item(stack, ScanIdentity.item(stack),
                ItemStackAspects.resolve(stack).orElseGet(AspectAmounts::new)));
    }

    /** A stack's aspects row: the stack as its one input, the aspects as outputs (none is a row too). */
    public static BrowserRecipe item(ItemStack stack, String identity, AspectAmounts amounts) {
        return new BrowserRecipe("item_aspects", "item_aspects/" + identity, "", List.of(List.of(stack.m_255036_(1))),
                ItemStack.f_41583_, Map.of(), tags(amounts), 0, 0, false);
    }

    /**
     * The grid as it stands on the workbench: nine cells, a shaped pattern in its top left corner.
     * Wand and sceptre assembly have no fixed grid and are left out.
     */
    private static List<BrowserRecipe> arcane(Level level, ArcaneRecipe recipe) {
        JsonObject definition = recipe.displayDefinition();
        String research = definition.has("research") ? definition.get("research").getAsString() : "";
        // Recipes whose research is not enabled get no row.
        if (!ResearchCategories.enabled(research)) return List.of();
        CraftingRecipe grid = arcaneGrid(recipe, definition);
        if (grid == null) return List.of();
        List<Ingredient> cells = grid.m_7527_();
        // Shapeless cells fill the grid row by row, three wide. Example: with width 2, cell 3
        // lands at 3/2*3 + 3%2 = 4, the centre.
        int width = grid instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3;
        List<List<ItemStack>> inputs = new ArrayList<>();
        // All nine cells start empty, so cells outside the pattern stay blank.
        for (int i = 0; i < 9; i++) inputs.add(List.of());
        for (int i = 0; i < cells.size(); i++)
            inputs.set(i / width * 3 + i % width, Arrays.asList(cells.get(i).m_43908_()));
        // The output is copied so the row does not share the recipe's stack.
        return List.of(new BrowserRecipe("arcane", recipe.m_6423_().toString(), research, inputs,
                recipe.m_8043_(level.m_9598_()).m_41777_(), arcaneVis(definition), Map.of(), 0, 0, false));
    }

    /** An arcane recipe's grid, read from its definition by the vanilla serializers; null for wand and sceptre assembly. */
    static CraftingRecipe arcaneGrid(ArcaneRecipe recipe, JsonObject definition) {
        // No mode means shaped. Any other mode gives null and so no row.
        String mode = definition.has("mode") ? definition.get("mode").getAsString() : "shaped";
        return switch (mode) {
            case "shaped" -> RecipeSerializer.f_44076_.m_6729_(recipe.m_6423_(), definition);
            case "shapeless" -> RecipeSerializer.f_44077_.m_6729_(recipe.m_6423_(), definition);
            default -> null;
        };
    }

    /** An arcane recipe's vis costs, in the order its definition lists them. */
    static Map<String, Integer> arcaneVis(JsonObject definition) {
        Map<String, Integer> vis = new LinkedHashMap<>();
        // No vis object means no costs. A vis value that is not an object, or a cost that is not a
        // number, throws from Gson.
        if (definition.has("vis")) definition.getAsJsonObject("vis").entrySet()
                .forEach(cost -> vis.put(cost.getKey(), cost.getValue().getAsInt()));
        return vis;
    }

    private static List<BrowserRecipe> crucible(Level level, CrucibleRecipe recipe) {
        if (!ResearchCategories.enabled(recipe.research())) return List.of();
        List<ItemStack> catalyst = Arrays.asList(
                Ingredient.m_43917_(recipe.displayDefinition().getAsJsonObject("catalyst")).m_43908_());
        return List.of(new BrowserRecipe("crucible", recipe.m_6423_().toString(), recipe.research(), List.of(catalyst),
                recipe.m_8043_(level.m_9598_()).m_41777_(), tags(recipe.costs()), Map.of(), 0, 0, false));
    }

    /**
     * A fixed infusion shows its listed centres; an enchanting one a row per level step, on a book,
     * with ids ending in /levels/<before>/<after>.
     */
    private static List<BrowserRecipe> infusion(InfusionRecipe recipe) {
        String id = recipe.m_6423_().toString();
        // Enchanting infusions list one row per preview and never reach the fixed-centre path
        // below.
        if (recipe.enchantmentRecipe()) {
            List<BrowserRecipe> rows = new ArrayList<>();
            for (InfusionRecipe.EnchantmentPreview preview : recipe.enchantmentPreviews()) {
                rows.add(infusionRow("infusion_enchantment", id + "/levels/" + preview.before() + "/" + preview.after(),
                        recipe.research(), List.of(previewCarrier(preview)), preview.plan(), preview.book(), false));
            }
            return rows;
        }
        // Dynamic-centre infusions are listed per stack through items() instead.
        if (recipe.dynamicCenter()) return List.of();
        List<ItemStack> centres = recipe.centerSamples();
        // With no sample centres, the plan and output are worked out on an empty stack and the
        // centre slot has no choices.
        ItemStack centre = centres.isEmpty() ? ItemStack.f_41583_ : centres.get(0);
        InfusionRecipe.Plan plan = recipe.plan(centre);
        return List.of(infusionRow("infusion", id, recipe.research(), centres, plan,
                plan.output().apply(centre.m_41777_()), false));
    }

    /** The item the preview enchants: the plain carrier, holding the enchantment at the level before. */
    private static ItemStack previewCarrier(InfusionRecipe.EnchantmentPreview preview) {
        ItemStack carrier = new ItemStack(Items.f_42516_);
        // Each enchantment on the preview book is put on the carrier at the before level. At level
        // 0 the carrier stays plain.
        if (preview.before() > 0) EnchantmentHelper.m_44831_(preview.book()).keySet()
                .forEach(enchantment -> carrier.m_41663_(enchantment, preview.before()));
        return carrier;
    }

    private static BrowserRecipe infusionRow(String kind, String id, String research, List<ItemStack> centres,
            InfusionRecipe.Plan plan, ItemStack output, boolean dynamic) {
        List<List<ItemStack>> inputs = new ArrayList<>();
        // Slot 0 is always the centre. The components follow in plan order.
        inputs.add(centres);
        plan.components().stream().map(InfusionIngredient::displayStacks).forEach(inputs::add);
        return new BrowserRecipe(kind, id, research, inputs, output, tags(plan.aspects()), Map.of(),
                plan.instability(), plan.xp(), dynamic);
    }

    /** A compound aspect made from its components, one of each. */
    private static BrowserRecipe combination(Aspect aspect) {
        Map<String, Integer> components = new LinkedHashMap<>();
        // merge counts a component listed twice as 2, so an aspect made of the same one twice
        // needs two of it.
        aspect.components().forEach(component -> components.merge(component, 1, Integer::sum));
        return new BrowserRecipe("aspect_combine", "aspect_combine/" + aspect.tag(), "", List.of(), ItemStack.f_41583_,
                components, Map.of(aspect.tag(), 1), 0, 0, false);
    }

    private static Map<String, Integer> tags(AspectAmounts amounts) {
        Map<String, Integer> tags = new LinkedHashMap<>();
        // Keeps the order in which amounts lists its aspects.
        for (Aspect aspect : amounts.aspects()) tags.put(aspect.tag(), amounts.amount(aspect));
        return tags;
    }
}
