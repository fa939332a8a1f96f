/*
 * Bridges the research catalog into JEI: each enabled, non-mirror research entry becomes both a
 * custom ingredient (Value) and a JEI recipe, and refresh keeps JEI in step with the current
 * display catalog and the player's knowledge. start stores the JEI runtime in a static field
 * shared with the static helpers and registers this instance as BookRecipeViewer's viewer; stop
 * and clear tear that state down. refresh computes set differences against what it last pushed, so
 * JEI only receives the ingredients and recipes that changed. Helper and Renderer give JEI ids,
 * names, mod ids, icons and tooltips for a Value, looked up in the bundled catalog.
 */
package vellenix.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.datafixers.util.Either;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.helpers.IModIdHelper;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import vellenix.aspect.TCAspects;
import vellenix.client.BookRecipeViewer;
import vellenix.client.ClientItemAspects;
import vellenix.client.ClientKnowledge;
import vellenix.client.LegacyGui;
import vellenix.client.ResearchBrowserScreen;
import vellenix.client.ResearchMirrorItems;
import vellenix.client.ResearchNodeTooltip;
import vellenix.client.ResearchReaderScreen;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchBookActions;
import vellenix.research.ResearchBookHint;
import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDefinitions;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchGuidance;
import vellenix.research.ResearchOrigins;
import vellenix.research.ResearchRules;

public class JeiResearch implements BookRecipeViewer.Viewer {
    /**
     * Record equality on the key lets refresh compare ingredient lists through HashSets, and
     * Helper uses the same key as JEI's unique id.
     */
    public record Value(String key) {
    }

    public static final IIngredientType<Value> TYPE = () -> Value.class;
    public static final RecipeType<JeiResearchRecipe> RECIPES = RecipeType.create("thaumcraft", "research",
            JeiResearchRecipe.class);
    /**
     * Static so the static helpers can reach the runtime; set by start and nulled by stop, and
     * most helpers return false or empty while it is null.
     */
    private static IJeiRuntime runtime;

    /**
     * Every recipe ever pushed to JEI, keyed by signature and kept across clear, so a later
     * refresh unhides the same instance instead of adding a duplicate; only stop empties it.
     */
    private final Map<String, JeiResearchRecipe> registered = new LinkedHashMap<>();
    /**
     * Recipes currently unhidden in JEI, exactly as left by the last refresh; clear hides this
     * list.
     */
    private List<JeiResearchRecipe> visible = List.of();
    /**
     * Ingredients currently added to JEI, in the order of the last desired list.
     */
    private List<Value> ingredients = List.of();
    private ResearchCatalog catalog;
    /**
     * dataVersion, aspectVersion, knowledgeRevision, revelation and guidancePolicy are cache keys
     * compared by refresh to decide whether a rebuild is needed.
     */
    private int dataVersion = -1;
    private int aspectVersion = -1;
    private boolean active;
    private long knowledgeRevision = -1L;
    private String revelation = "";
    private String guidancePolicy = "";

    /**
     * refresh calls the runtime without a null check, so start must run before it.
     */
    public void start(IJeiRuntime value) {
        runtime = value;
        BookRecipeViewer.viewer = this;
    }

    /**
     * Unlike clear, this asks JEI to hide or remove nothing; it also drops registered, so recipes
     * are added fresh after the next start.
     */
    public void stop() {
        BookRecipeViewer.viewer = null;
        runtime = null;
        registered.clear();
        visible = List.of();
        ingredients = List.of();
        catalog = null;
    }

    /**
     * Recipes are hidden rather than removed, and registered is kept, so a later refresh can
     * unhide them; nulling catalog makes the next refresh's catalog comparison fail and forces a
     * rebuild.
     */
    public void clear() {
        if (runtime != null) {
            if (!visible.isEmpty()) {
                runtime.getRecipeManager().hideRecipes(RECIPES, visible);
            }
            if (!ingredients.isEmpty()) {
                runtime.getIngredientManager().removeIngredientsAtRuntime(TYPE, ingredients);
            }
        }
        visible = List.of();
        ingredients = List.of();
        catalog = null;
    }

    public void refresh(int version) {
        var enabled = BookRecipeViewer.enabled();
        var current = ResearchDefinitions.display();
        // With the viewer disabled or no display catalog, anything shown is cleared and active
        // drops to false, which also forces a full rebuild once both return.
        if (!enabled || current == null) {
            if (active || catalog != null) {
                clear();
            }
            active = false;
            return;
        }
        // Nothing is changed here, so a later call retries once aspects are ready.
        if (!ClientItemAspects.ready()) {
            return;
        }
        var dynamic = false;
        // A new revision alone does not force a rebuild: only a change in the combined text of
        // markers, guidance, known aspect keys and scanned object and entity keys sets dynamic.
        if (knowledgeRevision != ClientKnowledge.revision()) {
            knowledgeRevision = ClientKnowledge.revision();
            var knowledge = ClientKnowledge.snapshot().orElse(null);
            // A missing knowledge snapshot counts as the empty string.
            var next = knowledge == null ? "" : knowledge.researchMarkers().toString() + knowledge.guidance()
                    + knowledge.knownAspects().keySet()
                    + knowledge.scannedKeys(PlayerKnowledge.ScanKind.OBJECT)
                    + knowledge.scannedKeys(PlayerKnowledge.ScanKind.ENTITY);
            dynamic = !next.equals(revelation);
            revelation = next;
        }
        // Stored as "true" or "false"; the initial empty string makes the first call dynamic.
        var policy = Boolean.toString(ResearchGuidance.enabled());
        if (!policy.equals(guidancePolicy)) {
            dynamic = true;
            guidancePolicy = policy;
        }
        // Skip when active, the revealed knowledge and policy are unchanged, the catalog is the
        // same instance and both versions match.
        if (active && !dynamic && catalog == current.catalog() && dataVersion == version
                && aspectVersion == ClientItemAspects.version()) {
            return;
        }
        active = true;
        catalog = current.catalog();
        dataVersion = version;
        aspectVersion = ClientItemAspects.version();
        var definitions = catalog.all().stream()
                .filter(ResearchCatalogs::enabled)
                .filter(definition -> !definition.mirror())
                .toList();
        var desired = definitions.stream().map(definition -> new Value(definition.key())).toList();
        // Example: ingredients [a, b] and desired [b, c] give removeIngredients [a] and
        // addIngredients [c], while b stays untouched in JEI.
        var previousIngredients = new HashSet<>(ingredients);
        var desiredIngredients = new HashSet<>(desired);
        var removeIngredients = ingredients.stream()
                .filter(value -> !desiredIngredients.contains(value))
                .toList();
        var addIngredients = desired.stream()
                .filter(value -> !previousIngredients.contains(value))
                .toList();
        if (!removeIngredients.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(TYPE, removeIngredients);
        }
        if (!addIngredients.isEmpty()) {
            runtime.getIngredientManager().addIngredientsAtRuntime(TYPE, addIngredients);
        }
        ingredients = desired;
        // An identity set, because recipes are tracked as the exact instances stored in registered
        // and handed to JEI.
        var previous = Collections.<JeiResearchRecipe>newSetFromMap(new IdentityHashMap<>());
        previous.addAll(visible);
        var add = new ArrayList<JeiResearchRecipe>();
        var restore = new ArrayList<JeiResearchRecipe>();
        var next = new ArrayList<JeiResearchRecipe>();
        for (var definition : definitions) {
            var recipe = JeiResearchRecipe.create(definition);
            // putIfAbsent returns the existing recipe for a known signature. A new signature goes
            // to add; a known recipe still in previous stays visible and is removed from previous;
            // one that was hidden goes to restore. Example: visible {A, B}, definitions yielding
            // B, new C and hidden D give add [C], restore [D] and leftover previous {A}.
            var old = registered.putIfAbsent(recipe.signature(), recipe);
            if (old == null) {
                add.add(recipe);
                next.add(recipe);
            } else {
                next.add(old);
                if (!previous.remove(old)) {
                    restore.add(old);
                }
            }
        }
        // Whatever is left in previous is no longer wanted, so it is hidden, not removed.
        if (!previous.isEmpty()) {
            runtime.getRecipeManager().hideRecipes(RECIPES, new ArrayList<>(previous));
        }
        if (!add.isEmpty()) {
            runtime.getRecipeManager().addRecipes(RECIPES, add);
        }
        if (!restore.isEmpty()) {
            runtime.getRecipeManager().unhideRecipes(RECIPES, restore);
        }
        // An immutable snapshot of the order followed for this refresh.
        visible = List.copyOf(next);
    }

    /**
     * When the bundled catalog finds the key, the Value carries catalog.original(key).key(); an
     * unknown key passes through unchanged.
     */
    public static Value value(String key) {
        var catalog = ResearchCatalogs.bundled();
        return new Value(catalog.find(key).map(ignored -> catalog.original(key).key()).orElse(key));
    }

    /**
     * Looks in the ingredient list, then the bookmarks, and in the recipes GUI only when it is the
     * given screen; true only if a research Value was found and JeiResearchLink.open accepts its
     * key.
     */
    public static boolean openHovered(Screen screen) {
        if (runtime == null || !BookRecipeViewer.enabled()) {
            return false;
        }
        var value = runtime.getIngredientListOverlay().getIngredientUnderMouse(TYPE);
        if (value == null) {
            value = runtime.getBookmarkOverlay().getIngredientUnderMouse(TYPE);
        }
        if (value == null && screen == runtime.getRecipesGui()) {
            value = runtime.getRecipesGui().getIngredientUnderMouse(TYPE).orElse(null);
        }
        return value != null && JeiResearchLink.open(value.key());
    }

    public static Component name(Value value) {
        return Component.m_237115_("tc.research_name." + value.key());
    }

    /**
     * Show-recipe is checked first, so a key bound to both actions yields OUTPUT.
     */
    public static Optional<RecipeIngredientRole> keyRole(InputConstants.Key key) {
        if (runtime == null || !BookRecipeViewer.enabled()) {
            return Optional.empty();
        }
        if (runtime.getKeyMappings().getShowRecipe().isActiveAndMatches(key)) {
            return Optional.of(RecipeIngredientRole.OUTPUT);
        }
        if (runtime.getKeyMappings().getShowUses().isActiveAndMatches(key)) {
            return Optional.of(RecipeIngredientRole.INPUT);
        }
        return Optional.empty();
    }

    /**
     * Returns true when the field read before and after showing changed, or when the prior value
     * was neither a ResearchBrowserScreen nor a ResearchReaderScreen.
     */
    public static <T> boolean show(IIngredientType<T> type, T value, RecipeIngredientRole role) {
        if (runtime == null || !BookRecipeViewer.enabled()) {
            return false;
        }
        var focus = runtime.getJeiHelpers().getFocusFactory().createFocus(role, type, value);
        var before = Minecraft.m_91087_().f_91080_;
        runtime.getRecipesGui().show(focus);
        return before != Minecraft.m_91087_().f_91080_
                || !(before instanceof ResearchBrowserScreen) && !(before instanceof ResearchReaderScreen);
    }

    @Override
    public boolean show(String research, ItemStack item, InputConstants.Key key) {
        // Mouse keys with value 0 or 1 are refused before any key mapping is consulted.
        if (key.m_84868_() == InputConstants.Type.MOUSE && (key.m_84873_() == 0 || key.m_84873_() == 1)) {
            return false;
        }
        var role = keyRole(key);
        if (role.isEmpty()) {
            return false;
        }
        // A non-empty item stack takes precedence over the research key; with an empty stack and
        // empty key the result is false.
        return !item.m_41619_() ? show(VanillaTypes.ITEM_STACK, item, role.get())
                : !research.isEmpty() && show(TYPE, value(research), role.get());
    }

    @Override
    public Component hint() {
        // The two bound key names are passed as arguments to the "thaumcraft.jei.research_keys"
        // text, shown dark gray.
        return Component.m_237110_("thaumcraft.jei.research_keys",
                runtime.getKeyMappings().getShowRecipe().getTranslatedKeyMessage(),
                runtime.getKeyMappings().getShowUses().getTranslatedKeyMessage())
                .m_130940_(ChatFormatting.DARK_GRAY);
    }

    @Override
    public Optional<Component> modName(String modId) {
        // Empty while JEI is not running or when JEI's mod name display is turned off.
        if (runtime == null) {
            return Optional.empty();
        }
        var helper = runtime.getJeiHelpers().getModIdHelper();
        return helper.isDisplayingModNameEnabled()
                ? Optional.of(Component.m_237113_(helper.getFormattedModNameForModId(modId)))
                : Optional.empty();
    }

    public static Optional<Component> modNameForResearch(String key) {
        var catalog = ResearchCatalogs.bundled();
        // Empty for a key absent from the bundled catalog; otherwise the original entry's mod id
        // goes through BookRecipeViewer.modName.
        return catalog.find(key).flatMap(ignored -> BookRecipeViewer.modName(catalog.original(key).modId()));
    }

    public static class Helper implements IIngredientHelper<Value> {
        @Override
        public IIngredientType<Value> getIngredientType() {
            return TYPE;
        }

        @Override
        public String getDisplayName(Value value) {
            return Component.m_237110_("thaumcraft.jei.research_name", name(value)).getString();
        }

        /**
         * The raw key is the id, so two Values with the same key are one ingredient to JEI.
         */
        @Override
        public String getUniqueId(Value value, UidContext context) {
            return value.key();
        }

        @Override
        public String getDisplayModId(Value value) {
            var catalog = ResearchCatalogs.bundled();
            // Keys missing from the bundled catalog fall back to ResearchOrigins.namespace of the
            // key.
            return catalog.find(value.key())
                    .map(ignored -> catalog.original(value.key()).modId())
                    .orElseGet(() -> ResearchOrigins.namespace(value.key()));
        }

        @Override
        public ResourceLocation getResourceLocation(Value value) {
            // The key's UTF-8 bytes in hex form the path: key "ab" is bytes 0x61 0x62, giving
            // "thaumcraft:research/6162".
            return ResourceLocation.parse("thaumcraft:research/"
                    + HexFormat.of().formatHex(value.key().getBytes(StandardCharsets.UTF_8)));
        }

        @Override
        public Value copyIngredient(Value value) {
            // Value is a record holding only a String, so the instance is returned as is.
            return value;
        }

        @Override
        public String getErrorInfo(Value value) {
            return String.valueOf(value);
        }

        @Override
        public boolean isValidIngredient(Value value) {
            return value != null && ResearchCatalogs.bundled().find(value.key()).isPresent();
        }

        @Override
        public ItemStack getCheatItemStack(Value value) {
            // An empty stack, so there is no item to hand out for a research entry.
            return ItemStack.f_41583_;
        }
    }

    public static class Renderer implements IIngredientRenderer<Value> {
        @Override
        public void render(GuiGraphics graphics, Value value) {
            // Unknown keys draw nothing.
            var research = ResearchCatalogs.bundled().find(value.key()).orElse(null);
            if (research == null) {
                return;
            }
            var display = research.display();
            // An icon item takes precedence over an icon texture; item resolution is given the
            // current wall-clock time.
            if (display.iconItem().isPresent()) {
                ResearchDisplayItems.bundled()
                        .resolve(display.iconItem().get(), System.currentTimeMillis())
                        .ifPresent(item -> ResearchMirrorItems.draw(graphics, item, 0, 0));
            } else {
                // The texture is drawn as a full 16 by 16 image at the slot origin.
                display.iconResource().ifPresent(texture ->
                        LegacyGui.blit(graphics, ResourceLocation.parse(texture), 0, 0,
                                0.0F, 0.0F, 16, 16, 16, 16));
            }
        }

        @Override
        public List<Component> getTooltip(Value value, TooltipFlag flag) {
            // This list form keeps only the text elements, split into lines, and drops
            // TooltipComponent entries.
            return elements(value).stream()
                    .flatMap(either -> either.left().stream())
                    .flatMap(text -> ResearchNodeTooltip.textLines(text).stream())
                    .toList();
        }

        @Override
        public void getTooltip(ITooltipBuilder builder, Value value, TooltipFlag flag) {
            // The builder form keeps both kinds, in order.
            elements(value).forEach(element -> element
                    .ifLeft(text -> builder.addAll(ResearchNodeTooltip.textLines(text)))
                    .ifRight(builder::add));
        }

        private List<Either<FormattedText, TooltipComponent>> elements(Value value) {
            var minecraft = Minecraft.m_91087_();
            // Off the client thread only the plain name is shown
            if (!minecraft.m_18695_()) {
                return List.of(Either.left(name(value)));
            }
            var catalog = ResearchCatalogs.bundled();
            var research = catalog.find(value.key()).orElse(null);
            var knowledge = ClientKnowledge.snapshot().orElse(null);
            // Research not in the bundled catalog, or no knowledge snapshot, also yields just the
            // name.
            if (research == null || knowledge == null) {
                return List.of(Either.left(name(value)));
            }
            var rules = new ResearchRules(catalog, ResearchCatalogs::enabled);
            var complete = rules.completed(knowledge, research.key());
            var visible = new ResearchBookActions(TCAspects.catalog(), catalog, ResearchCatalogs::enabled)
                    .visible(knowledge, research);
            // COMPLETE wins over AVAILABLE, which needs both visibility and met prerequisites;
            // anything else is LOCKED. Example: visible but prerequisites unmet gives LOCKED with
            // mirror false, while not visible and not complete gives LOCKED with mirror true.
            var available = visible && rules.prerequisites(knowledge, research.key());
            var state = complete ? ResearchBrowser.State.COMPLETE
                    : available ? ResearchBrowser.State.AVAILABLE : ResearchBrowser.State.LOCKED;
            var frame = ResearchBrowser.Frame.NORMAL;
            var mirror = !visible && !complete;
            var node = new ResearchBrowser.Node(research, 0, 0, state, available, frame, mirror, research);
            // With no hint, an empty placeholder hint is used so the native tooltip elements can
            // still be built.
            var hint = ResearchBrowserScreen.hintFor(node)
                    .orElse(new ResearchBookHint("", false, List.of()));
            var elements = new java.util.ArrayList<Either<FormattedText, TooltipComponent>>(
                    ResearchNodeTooltip.nativeElements(node, hint, minecraft.m_91268_().m_85445_(), false));
            // A dark gray "thaumcraft.jei.ctrl_research" line is appended after the node's own
            // elements.
            elements.add(Either.left(Component.m_237115_("thaumcraft.jei.ctrl_research")
                    .m_130940_(ChatFormatting.DARK_GRAY)));
            return List.copyOf(elements);
        }
    }
}
