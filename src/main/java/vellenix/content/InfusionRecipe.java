/*
 * Defines a data-driven infusion recipe with three modes chosen by its JSON. In the plain mode the
 * recipe takes a center ingredient and yields an item or a one-key tag patch. In the enchantment
 * mode it raises an enchantment on the center stack, and in the runic mode RunicAugmentation
 * supplies the components and output. The constructor checks and caches the definition. Matching
 * checks that the recipe is enabled, then the research, the center, and the pedestal stacks
 * against the component list, which enchantment and runic recipes compute per craft as a Plan.
 * Input holds the center in slot 0 with the pedestals after it, and the serializer sends the raw
 * JSON so the reading side rebuilds the recipe through the same constructor.
 */
package vellenix.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;

import thaumcraft.api.crafting.InfusionEnchantmentLimits;
import thaumcraft.api.crafting.MagicRecipeProviders;
import thaumcraft.api.research.ResearchCategories;

public class InfusionRecipe implements Recipe<InfusionRecipe.Input> {
    private final ResourceLocation id;
    /**
     * A deep copy of the source JSON, so later edits to the caller's object cannot change what the
     * serializer re-sends or what displayDefinition returns.
     */
    private final JsonObject definition;
    /**
     * Order defaults to Integer.MAX_VALUE, so a recipe without legacy_order sorts after every
     * numbered recipe of the same kind in priority().
     */
    private final String research; private final int order, instability, baseXp; private final InfusionIngredient center;
    private final List<InfusionIngredient> components; private final AspectAmounts aspects = new AspectAmounts();
    /**
     * The mode fixes which of these are filled: runic leaves enchantment and center null,
     * enchantment mode leaves center null, and plain mode leaves enchantment null; display is set
     * from JSON only for item results.
     */
    private final InfusionOutput output; private final ItemStack display; private final Enchantment enchantment; private final boolean runic;
    protected InfusionRecipe(ResourceLocation id, JsonObject json) {
        // A missing research key becomes the empty string, which m_5818_ and researchComplete
        // treat as no requirement.
        this.id = id; definition = json.deepCopy(); research = GsonHelper.m_13851_(json, "research", "");
        runic = GsonHelper.m_13851_(json, "mode", "").equals("runic_augmentation");
        order = GsonHelper.m_13824_(json, "legacy_order", Integer.MAX_VALUE);
        instability = GsonHelper.m_13927_(json, "instability");
        if (instability < 0) throw new IllegalArgumentException("Negative infusion instability: " + id);
        components = new ArrayList<>();
        for (JsonElement e : GsonHelper.m_13933_(json, "components")) components.add(new InfusionIngredient(e.getAsJsonObject()));
        // Every mode needs at least one listed component, including enchantment recipes whose
        // plans rebuild this list around salis mundus.
        if (components.isEmpty()) throw new IllegalArgumentException("Infusion needs pedestal components: " + id);
        // Each aspect name must resolve through the catalog's require call. A negative amount
        // aborts the whole recipe, while zero is accepted.
        GsonHelper.m_13930_(json, "aspects").entrySet().forEach(e -> {
            int amount = e.getValue().getAsInt();
            if (amount < 0) throw new IllegalArgumentException("Negative infusion cost: " + id);
            aspects.add(TCAspects.catalog().require(e.getKey()), amount);
        });
        if (runic) {
            // A runic recipe derives its components and output per center stack, so m_5874_ never
            // uses these empty stacks for it.
            enchantment = null; baseXp = 0; center = null; output = InfusionOutput.item(ItemStack.f_41583_); display = ItemStack.f_41583_;
        } else if (json.has("enchantment")) {
            ResourceLocation key = ResourceLocation.parse(GsonHelper.m_13906_(json, "enchantment"));
            enchantment = ForgeRegistries.ENCHANTMENTS.getValue(key);
            if (enchantment == null) throw new IllegalArgumentException("Unknown infusion enchantment: " + key);
            // By default the XP is a third of enchantment.m_6183_(1), with a floor of 1: a value
            // of 10 gives 3 and a value of 2 gives 1. An explicit base_xp below 1 is rejected.
            baseXp = GsonHelper.m_13824_(json, "base_xp", Math.max(1, enchantment.m_6183_(1) / 3));
            if (baseXp < 1) throw new IllegalArgumentException("Invalid infusion XP: " + id);
            center = null; output = InfusionOutput.enchant(key); display = ItemStack.f_41583_;
        } else {
            enchantment = null; baseXp = 0; center = new InfusionIngredient(GsonHelper.m_13930_(json, "center"));
            JsonObject result = GsonHelper.m_13930_(json, "result");
            if (result.has("patch")) {
                try {
                    CompoundTag patch = TagParser.m_129359_(GsonHelper.m_13906_(result, "patch"));
                    // The patch must hold exactly one top-level key, and that key's tag becomes
                    // the output, so an empty compound or two keys both fail at load.
                    if (patch.m_128440_() != 1) throw new IllegalArgumentException("Infusion tag output must contain one key: " + id);
                    String key = patch.m_128431_().iterator().next();
                    output = InfusionOutput.patch(key, patch.m_128423_(key));
                    display = ItemStack.f_41583_;
                } catch (CommandSyntaxException e) { throw new IllegalArgumentException("Invalid infusion output tag: " + id, e); }
            } else {
                display = ShapedRecipe.m_151274_(result);
                // A malformed result fails here at load time rather than at craft time, both when
                // m_41619_ holds and when its m_41613_ exceeds m_41741_.
                if (display.m_41619_() || display.m_41613_() > display.m_41741_()) {
                    throw new IllegalArgumentException("Invalid infusion result: " + id);
                }
                if (result.has("nbt")) try {
                    display.m_41751_(TagParser.m_129359_(GsonHelper.m_13906_(result, "nbt")));
                } catch (CommandSyntaxException e) { throw new IllegalArgumentException("Invalid infusion result NBT: " + id, e); }
                output = InfusionOutput.item(display);
            }
        }
    }
    /**
     * The checks run cheapest first: enabled, research, center, then pedestals. Only after these
     * does the code build a required list, which can be costly for enchantment recipes.
     */
    @Override public boolean m_5818_(Input input, Level level) {
        if (!enabled()) return false;
        if (!research.isEmpty() && !input.research.test(research)) return false;
        ItemStack centerStack = input.m_8020_(0);
        if (!acceptsCenter(centerStack)) return false;
        ArrayList<ItemStack> actual = new ArrayList<>();
        // Pedestal slots are collected from 1 upward, skipping those for which m_41619_ is true,
        // so gaps between occupied pedestals do not count.
        for (int slot = 1; slot < input.m_6643_(); slot++) if (!input.m_8020_(slot).m_41619_()) actual.add(input.m_8020_(slot));
        // An enchantment plan throws when the level would pass its limit or the arithmetic
        // overflows. That case is reported as no match rather than propagated.
        List<InfusionIngredient> required; try { required = enchantment != null ? plan(input).components() : runic ? RunicAugmentation.components(centerStack) : components; }
        catch (IllegalArgumentException | ArithmeticException invalid) { return false; }
        // The counts must agree exactly, so one extra pedestal item fails the match even when
        // every required ingredient is present.
        if (actual.size() != required.size()) return false;
        // Ordered inputs keep the required order for InfusionOrder.cyclicMatches. Unordered inputs
        // need InfusionMatching.assignment to return a pairing, where null means none exists.
        if (input.ordered) return InfusionOrder.cyclicMatches(required, actual, InfusionIngredient::matches);
        return InfusionMatching.assignment(actual, required, false) != null;
    }
    public boolean acceptsCenter(ItemStack centerStack) {
        if (runic) return RunicAugmentation.eligible(centerStack);
        if (enchantment == null) return center.matches(centerStack);
        // In enchantment mode the center must be a single item that the enchantment accepts
        // through m_6081_.
        if (centerStack.m_41619_() || centerStack.m_41613_() != 1 || !enchantment.m_6081_(centerStack)) return false;
        for (Map.Entry<Enchantment, Integer> existing : EnchantmentHelper.m_44831_(centerStack).entrySet()) {
            if (existing.getKey() == enchantment) {
                // A stack that already holds this enchantment at the mode's cap cannot be infused
                // again. Any other enchantment must be compatible in both directions via m_44695_.
                if (existing.getValue() >= InfusionEnchantmentLimits.maximum(enchantment, enhancedEnchanting())) return false;
            }
            else if (!enchantment.m_44695_(existing.getKey()) || !existing.getKey().m_44695_(enchantment)) return false;
        }
        return true;
    }
    public Plan plan(ItemStack centerStack) {
        if (runic) return RunicAugmentation.plan(centerStack);
        if (enchantment == null) return new Plan(components, aspects, instability, 0, false, output);
        if (enhancedEnchanting()) return enhancedPlan(centerStack, 1);
        // Here next is the level m_44843_ reports on the stack, so the void seed check and the XP
        // both use next + 1 as the target.
        int next = EnchantmentHelper.m_44843_(enchantment, centerStack);
        int priorLevels = 0;
        // The factor starts at that level and gains 0.1 per level of every other enchantment.
        float factor = next;
        for (Map.Entry<Enchantment, Integer> existing : EnchantmentHelper.m_44831_(centerStack).entrySet()) {
            priorLevels = Math.addExact(priorLevels, existing.getValue());
            if (existing.getKey() != enchantment) factor += existing.getValue() * 0.1F;
        }
        AspectAmounts costs = aspects.copy();
        for (Aspect aspect : costs.aspects()) {
            double scaled = costs.amount(aspect) * factor;
            // The guard keeps the later add inside int range, and a non-finite product also counts
            // as overflow.
            if (!Double.isFinite(scaled) || scaled > (double) (Integer.MAX_VALUE - costs.amount(aspect))) {
                throw new IllegalArgumentException("Infusion cost overflow: " + id);
            }
            // Each aspect ends at base plus base times factor, truncated. For example, base 10 at
            // level 1 with another enchantment at level 2 gives a factor of 1.2, so the cost is 10
            // + 12 = 22.
            costs.add(aspect, (int) scaled);
        }
        ArrayList<InfusionIngredient> required = new ArrayList<>(components);
        if (InfusionEnchantmentLimits.requiresVoidSeed(enchantment, next + 1, false)) required.add(ingredient("void_seed"));
        // Instability grows by half of all current levels, this enchantment's own included and
        // rounded down: levels 1 and 2 add 1. XP scales with the target level.
        return new Plan(required, costs, Math.addExact(instability, priorLevels / 2), Math.multiplyExact(baseXp, next + 1), true, output);
    }
    public Plan planForCraft(ItemStack centerStack, Level level) { return plan(centerStack); }
    /**
     * Enhanced mode needs the whole Input because the number of levels gained equals the salis
     * mundus count on the pedestals. Other modes look only at the center.
     */
    public Plan planForCraft(Input input, Level level) { return enhancedEnchanting() ? plan(input) : planForCraft(input.m_8020_(0), level); }
    public Plan plan(Input input) {
        if (!enhancedEnchanting()) return plan(input.m_8020_(0));
        int salt = 0;
        // Counts the pedestals for which m_150930_ matches salis mundus; that count becomes
        // enhancedPlan's delta.
        for (int slot = 1; slot < input.m_6643_(); slot++) if (input.m_8020_(slot).m_150930_(item("salis_mundus"))) salt++;
        return enhancedPlan(input.m_8020_(0), salt);
    }
    /**
     * The config value is read on every call, so toggling it changes the plans, previews and
     * matching of recipes that are already loaded.
     */
    private boolean enhancedEnchanting() { return enchantment != null && TCConfig.SERVER.enhancedInfusionEnchanting.get(); }
    private int enhancedMaximum() {
        enchantment.m_6586_();
        return InfusionEnchantmentLimits.maximum(enchantment, true);
    }
    /**
     * Throws NullPointerException when the thaumcraft item is not registered.
     */
    private static Item item(String path) { return Objects.requireNonNull(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse("thaumcraft:" + path))); }
    private static InfusionIngredient ingredient(String path) {
        JsonObject root = new JsonObject();
        // Builds the same {"ingredient":{"item":...}} shape that the component entries of recipe
        // JSON use.
        JsonObject ingredient = new JsonObject(); ingredient.addProperty("item", "thaumcraft:" + path); root.add("ingredient", ingredient);
        return new InfusionIngredient(root);
    }
    private Plan enhancedPlan(ItemStack centerStack, int delta) {
        int older = EnchantmentHelper.m_44843_(enchantment, centerStack);
        // Delta must lie between 1 and 256, and the old level plus delta must stay within the
        // enhanced maximum. The sum is taken in long so it cannot wrap.
        if (delta < 1 || delta > 256 || older + (long) delta > enhancedMaximum()) throw new IllegalArgumentException("Infusion enchantment level exceeds limit: " + id);
        ItemStack salis = new ItemStack(item("salis_mundus"));
        ArrayList<InfusionIngredient> required = new ArrayList<>();
        boolean placed = false;
        // The first component that accepts salis mundus is replaced by delta salis ingredients and
        // any later ones are dropped. With [A, salis, B] and delta 3 the list becomes [A, salis,
        // salis, salis, B]; when no component accepts salis, the delta copies are appended.
        for (InfusionIngredient component : components) if (component.matches(salis)) { if (!placed) for (int i = 0; i < delta; i++) required.add(ingredient("salis_mundus")); placed = true; }
        else required.add(component);
        if (!placed) for (int i = 0; i < delta; i++) required.add(ingredient("salis_mundus"));
        if (InfusionEnchantmentLimits.requiresVoidSeed(enchantment, older + delta, true)) required.add(ingredient("void_seed"));
        AspectAmounts costs = new AspectAmounts();
        // Costs scale linearly with the levels gained, and an int overflow throws
        // ArithmeticException, which m_5818_ treats as no match.
        for (Aspect aspect : aspects.aspects()) costs.add(aspect, Math.multiplyExact(aspects.amount(aspect), delta));
        // Sums the levels of every enchantment already on the stack; half of that sum, rounded
        // down, is added to the instability.
        int instabilityDelta = EnchantmentHelper.m_44831_(centerStack).values().stream().mapToInt(Integer::intValue).sum();
        return new Plan(required, costs, Math.addExact(instability, instabilityDelta / 2), 0, true,
            InfusionOutput.enchant(ForgeRegistries.ENCHANTMENTS.getKey(enchantment), delta));
    }


    public JsonObject displayDefinition() { return definition.deepCopy(); }
    public boolean enchantmentRecipe() { return enchantment != null; }
    public record EnchantmentPreview(int before, int after, Plan plan, ItemStack book) {}
    public List<EnchantmentPreview> enchantmentPreviews() {
        if (enchantment == null) return List.of();
        int maximum = InfusionEnchantmentLimits.maximum(enchantment, enhancedEnchanting());
        ArrayList<EnchantmentPreview> rows = new ArrayList<>();
        // In standard mode there is one row per step from level − 1 to level. In enhanced mode
        // each level gets a row from 0, plus a one-step row above level 1: a maximum of 3 gives
        // 0→1, 0→2, 1→2, 0→3, 2→3.
        for (int level = 1; level <= maximum; level++) {
            rows.add(enchantmentPreview(enhancedEnchanting() ? 0 : level - 1, level));
            if (enhancedEnchanting() && level > 1) rows.add(enchantmentPreview(level - 1, level));
        }
        return List.copyOf(rows);
    }
    private EnchantmentPreview enchantmentPreview(int before, int after) {
        ItemStack carrier = new ItemStack(Items.f_42516_);
        // The Items.f_42516_ carrier receives the before level through m_41663_ only when that
        // level is positive.
        if (before > 0) carrier.m_41663_(enchantment, before);
        Plan plan = enhancedEnchanting() ? enhancedPlan(carrier, after - before) : plan(carrier);
        ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, after));
        return new EnchantmentPreview(before, after, plan, book);
    }
    /**
     * True for enchantment and runic recipes, whose center is checked by code instead of an
     * ingredient.
     */
    public boolean dynamicCenter() { return center == null; }
    public List<ItemStack> centerSamples() { return center == null ? List.of() : center.displayStacks(); }
    public boolean enabled() {
        // The three mirror research keys also need allowMirrors, and every other key needs only
        // its research category to be enabled.
        return ResearchCategories.enabled(research)
            && (!Set.of("MIRROR", "MIRRORHAND", "MIRRORESSENTIA").contains(research)
                || TCConfig.SERVER.allowMirrors.get());
    }
    public static Comparator<InfusionRecipe> priority() {
        // Plain recipes win over runic ones, which win over enchantment ones. Ties fall to order
        // and then to the id string, so the choice is deterministic.
        return Comparator
            .comparingInt((InfusionRecipe recipe) -> recipe.enchantment != null ? 2 : recipe.runic ? 1 : 0)
            .thenComparingInt(recipe -> recipe.order)
            .thenComparing(recipe -> recipe.id.toString());
    }
    public String research() { return research; }
    public static Optional<InfusionRecipe> find(Level level, Input input) {
        // A provider's answer overrides the registered recipes entirely, even when one of those
        // recipes would also match.
        Optional<InfusionRecipe> supplied = MagicRecipeProviders.infusion(level, input);
        if (supplied.isPresent()) return supplied;
        return level.m_7465_().m_44013_(TCArcane.INFUSION_RECIPE_TYPE.get()).stream()
            .filter(recipe -> recipe.m_5818_(input, level))
            .sorted(priority()).findFirst();
    }
    @Override public ItemStack m_5874_(Input input, RegistryAccess access) {
        // Enhanced output depends on the salis count, runic output on the center, and the stored
        // output covers every other case; the chosen output is applied to the center slot.
        return (enhancedEnchanting() ? plan(input).output() : runic ? plan(input.m_8020_(0)).output() : output).apply(input.m_8020_(0)); }
    @Override public ItemStack m_8043_(RegistryAccess access) { return display.m_41777_(); }
    /**
     * The grid must hold the center plus each stored component, which can differ from the size of
     * a computed plan.
     */
    @Override public boolean m_8004_(int width, int height) { return width * height >= components.size() + 1; }
    @Override public boolean m_5598_() { return true; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeType<?> m_6671_() { return TCArcane.INFUSION_RECIPE_TYPE.get(); }
    @Override public RecipeSerializer<?> m_7707_() { return TCArcane.INFUSION_RECIPE_SERIALIZER.get(); }

    /**
     * Slot 0 holds the center and slots 1 upward hold the components in the given order, which
     * ordered matching relies on.
     */
    public static class Input extends SimpleContainer {
        private final Predicate<String> research; private final boolean ordered;
        public Input(ItemStack center, List<ItemStack> components, Predicate<String> research) { this(center, components, research, false); }
        public Input(ItemStack center, List<ItemStack> components, Predicate<String> research, boolean ordered) {
            super(components.size() + 1); m_6836_(0, center.m_41777_());
            for (int i = 0; i < components.size(); i++) m_6836_(i + 1, components.get(i).m_41777_());
            this.research = research; this.ordered = ordered;
        }
        /**
         * Rebuilds from the current slot contents while keeping the same research predicate and
         * ordered flag.
         */
        public Input snapshot() {
            ArrayList<ItemStack> copy = new ArrayList<>();
            for (int i = 1; i < m_6643_(); i++) copy.add(m_8020_(i).m_41777_());
            return new Input(m_8020_(0), copy, research, ordered);
        }
        /**
         * An empty key counts as complete without calling the predicate, the same rule m_5818_
         * applies.
         */
        public boolean researchComplete(String key) { return key.isEmpty() || research.test(key); }
    }
    public static class Serializer implements RecipeSerializer<InfusionRecipe> {
        @Override public InfusionRecipe m_6729_(ResourceLocation id, JsonObject json) { return new InfusionRecipe(id, json); }
        @Override public InfusionRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // The read limit of 1048576 equals the write limit, and going through the JSON
            // constructor repeats all load-time validation.
            return m_6729_(id, JsonParser.parseString(buffer.m_130136_(1048576)).getAsJsonObject());
        }
        @Override public void m_6178_(FriendlyByteBuf buffer, InfusionRecipe recipe) { buffer.m_130072_(recipe.definition.toString(), 1048576); }
    }
    public record Plan(List<InfusionIngredient> components, AspectAmounts aspects, int instability, int xp,
        boolean enchanting, InfusionOutput output) {
        /**
         * List.copyOf makes the components immutable and rejects null entries, while aspects
         * passes through copy() both here and in its accessor.
         */
        public Plan { components = List.copyOf(components); aspects = aspects.copy(); }
        public AspectAmounts aspects() { return aspects.copy(); }
    }
}
