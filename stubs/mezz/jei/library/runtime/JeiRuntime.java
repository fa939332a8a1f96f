// Stand-in for JEI's runtime: finds the mods' @JeiPlugin classes, calls their register methods in
// JEI's order and keeps what they register (ingredients, categories, recipes, catalysts, transfer
// handlers, subtypes, recipe-manager plugins). No overlay is drawn; the ingredient list lies in cells
// at the right edge of the open screen, so the host's mouse can point at one.
package mezz.jei.library.runtime;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.helpers.IModIdHelper;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IBookmarkOverlay;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IIngredientListOverlay;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiKeyMapping;
import mezz.jei.api.runtime.IJeiKeyMappings;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class JeiRuntime implements IJeiRuntime, IRecipeManager, IIngredientManager, IIngredientFilter, IRecipesGui,
        IJeiHelpers, IGuiHelper, IFocusFactory, IModIdHelper, IJeiKeyMappings, IRecipeTransferHandlerHelper {
    /** A type's helper and renderer with its current ingredients. */
    public record Ingredients<V>(IIngredientHelper<V> helper, IIngredientRenderer<V> renderer, List<V> values) {}

    /** A registered transfer handler with the recipe type it serves. */
    public record Transfer(IRecipeTransferHandler<?, ?> handler, RecipeType<?> type) {}

    private static JeiRuntime current;

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<IIngredientType<?>, Ingredients<?>> ingredients = new LinkedHashMap<>();
    public final Map<ResourceLocation, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<Object>> recipes = new LinkedHashMap<>();
    public final Set<Object> hidden = Collections.newSetFromMap(new IdentityHashMap<>());
    public final Map<ResourceLocation, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> subtypes = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<ISimpleRecipeManagerPlugin<?>>> managerPlugins = new LinkedHashMap<>();
    /** The focus of the last recipes view asked for, as the recipes screen would show it. */
    public IFocus<?> shown;
    private String filterText = "";
    private final IJeiKeyMapping showRecipe = mapping(82, "R"), showUses = mapping(85, "U");

    public static JeiRuntime get() {
        return current;
    }

    /** Loads every mod's plugins and hands them the runtime, once; later calls return the same runtime. */
    public static synchronized JeiRuntime start() {
        if (current != null) return current;
        JeiRuntime runtime = new JeiRuntime();
        ModList.get().getMods().forEach(mod -> runtime.plugins.addAll(plugins(mod.getOwningFile().getFile().findResource())));
        List<ItemStack> items = new ArrayList<>();
        // Each registered item gives one default stack, and the entry gets no renderer. JEI
        // instead builds its item list from the creative tabs, variants included, and supplies its
        // own item renderer.
        ForgeRegistries.ITEMS.getValues().forEach(item -> items.add(new ItemStack(item)));
        runtime.ingredients.put(VanillaTypes.ITEM_STACK, new Ingredients<>(new ItemHelper(runtime), null, items));
        // The register methods run in JEI's order, but registerFluidSubtypes,
        // registerVanillaCategoryExtensions, registerGuiHandlers and registerRuntime are never
        // called here as JEI would call them, so nothing a plugin registers through those reaches
        // this runtime.
        for (IModPlugin plugin : runtime.plugins) plugin.registerItemSubtypes(runtime::subtype);
        for (IModPlugin plugin : runtime.plugins) plugin.registerIngredients(runtime.ingredientRegistration());
        for (IModPlugin plugin : runtime.plugins) plugin.registerCategories(runtime.categoryRegistration());
        for (IModPlugin plugin : runtime.plugins) plugin.registerRecipes(runtime.recipeRegistration());
        for (IModPlugin plugin : runtime.plugins) plugin.registerRecipeTransferHandlers(runtime.transferRegistration());
        for (IModPlugin plugin : runtime.plugins) plugin.registerRecipeCatalysts(runtime::catalyst);
        for (IModPlugin plugin : runtime.plugins) plugin.registerAdvanced(runtime.advancedRegistration());
        current = runtime;
        for (IModPlugin plugin : runtime.plugins) plugin.onRuntimeAvailable(runtime);
        return runtime;
    }

    /** Tells the plugins the runtime is gone and forgets it. */
    public static synchronized void stop() {
        if (current == null) return;
        JeiRuntime runtime = current;
        current = null;
        runtime.plugins.forEach(IModPlugin::onRuntimeUnavailable);
    }

    private static List<IModPlugin> plugins(Path root) {
        List<IModPlugin> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            JeiRuntime.class.getClassLoader());
                    if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type))
                        found.add((IModPlugin) type.getConstructor().newInstance());
                } catch (ClassNotFoundException | LinkageError skipped) {
                    // Not a loadable class of this root.
                } catch (ReflectiveOperationException error) {
                    throw new IllegalStateException("Cannot construct JEI plugin " + name, error);
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        return found;
    }

    // Registration

    private void subtype(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
        subtypes.put(item, interpreter);
    }

    private void catalyst(ItemStack stack, RecipeType<?>... types) {
        // As JEI does, an empty stack is no catalyst.
        if (stack.m_41619_()) throw new IllegalArgumentException("Catalyst stack is empty");
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type.getUid(), k -> new ArrayList<>()).add(stack);
    }

    private IModIngredientRegistration ingredientRegistration() {
        return new IModIngredientRegistration() {
            @Override
            public <V> void register(IIngredientType<V> type, Collection<V> all, IIngredientHelper<V> helper,
                    IIngredientRenderer<V> renderer) {
                ingredients.put(type, new Ingredients<>(helper, renderer, new ArrayList<>(all)));
            }
        };
    }

    private IRecipeCategoryRegistration categoryRegistration() {
        return new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) {
                    if (categories.putIfAbsent(category.getRecipeType().getUid(), category) != null)
                        throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().getUid());
                }
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return JeiRuntime.this;
            }
        };
    }

    private IRecipeRegistration recipeRegistration() {
        return new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                JeiRuntime.this.addRecipes(type, added);
            }
        };
    }

    private IRecipeTransferRegistration transferRegistration() {
        return new IRecipeTransferRegistration() {
            @Override
            public IRecipeTransferHandlerHelper getTransferHelper() {
                return JeiRuntime.this;
            }

            @Override
            public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler,
                    RecipeType<R> type) {
                transfers.add(new Transfer(handler, type));
            }
        };
    }

    private IAdvancedRegistration advancedRegistration() {
        return new IAdvancedRegistration() {
            @Override
            public <T> void addTypedRecipeManagerPlugin(RecipeType<T> type, ISimpleRecipeManagerPlugin<T> plugin) {
                managerPlugins.computeIfAbsent(type.getUid(), k -> new ArrayList<>()).add(plugin);
            }
        };
    }

    // Recipes

    /** The recipes of a type that are not hidden, registered ones first, then those the type's plugins list. */
    @SuppressWarnings("unchecked")
    public <T> List<T> visibleRecipes(RecipeType<T> type) {
        List<T> result = new ArrayList<>();
        for (Object recipe : recipes.getOrDefault(type.getUid(), List.of()))
            if (!hidden.contains(recipe)) result.add((T) recipe);
        for (ISimpleRecipeManagerPlugin<?> plugin : managerPlugins.getOrDefault(type.getUid(), List.of()))
            result.addAll((List<T>) plugin.getAllRecipes());
        return result;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type.getUid(), k -> new ArrayList<>()).addAll(added);
    }

    /**
     * The type argument is ignored here. Recipes are hidden by identity across every type, whereas
     * JEI hides them only within the given recipe type.
     */
    @Override
    public <T> void hideRecipes(RecipeType<T> type, Collection<T> recipes) {
        hidden.addAll(recipes);
    }

    /**
     * As with hiding, the type argument is ignored, and any recipe equal by identity is unhidden
     * whatever its type.
     */
    @Override
    public <T> void unhideRecipes(RecipeType<T> type, Collection<T> recipes) {
        recipes.forEach(hidden::remove);
    }

    // Ingredients

    @SuppressWarnings("unchecked")
    private <V> Ingredients<V> of(IIngredientType<V> type) {
        Ingredients<V> found = (Ingredients<V>) ingredients.get(type);
        if (found == null) throw new IllegalArgumentException("Unknown ingredient type " + type.getIngredientClass());
        return found;
    }

    @Override
    public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
        return List.copyOf(of(type).values());
    }

    @Override
    public <V> IIngredientHelper<V> getIngredientHelper(IIngredientType<V> type) {
        return of(type).helper();
    }

    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> added) {
        of(type).values().addAll(added);
    }

    /** Removes ingredients by unique id, as JEI does, so an equal copy removes the one registered. */
    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> removed) {
        Ingredients<V> entry = of(type);
        Set<String> ids = new java.util.HashSet<>();
        removed.forEach(value -> ids.add(entry.helper().getUniqueId(value, UidContext.Ingredient)));
        entry.values().removeIf(value -> ids.contains(entry.helper().getUniqueId(value, UidContext.Ingredient)));
    }

    // Filter: the ingredients whose display name holds the filter text, ignoring case.

    @Override
    public String getFilterText() {
        return filterText;
    }

    @Override
    public void setFilterText(String text) {
        filterText = text;
    }

    @Override
    public <T> List<T> getFilteredIngredients(IIngredientType<T> type) {
        Ingredients<T> entry = of(type);
        String text = filterText.toLowerCase(java.util.Locale.ROOT);
        return entry.values().stream()
                .filter(value -> entry.helper().getDisplayName(value).toLowerCase(java.util.Locale.ROOT).contains(text))
                .toList();
    }

    // Recipes screen and overlays

    @Override
    public <V> void show(IFocus<V> focus) {
        // Only records the focus in shown. Unlike JEI, no recipes screen is opened.
        shown = focus;
    }

    /**
     * Always empty here, unlike JEI, which reports the ingredient under the mouse in the open
     * recipes screen.
     */
    @Override
    public <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> type) {
        return Optional.empty();
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public IIngredientFilter getIngredientFilter() {
        return this;
    }

    /** The ingredient list: the filtered ingredients, type after type, in rows of COLUMNS cells of CELL
     *  pixels at the right edge of the open screen; the one under the host's mouse is hovered. */
    private static final int CELL = 18, COLUMNS = 8;

    @Override
    @SuppressWarnings("unchecked")
    public IIngredientListOverlay getIngredientListOverlay() {
        return new IIngredientListOverlay() {
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
                net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
                if (minecraft.f_91080_ == null) {
                    return null;
                }
                double x = minecraft.f_91067_.m_91589_() - (minecraft.f_91080_.f_96543_ - COLUMNS * CELL);
                double y = minecraft.f_91067_.m_91594_();
                if (x < 0 || x >= COLUMNS * CELL || y < 0) {
                    return null;
                }
                int index = (int) y / CELL * COLUMNS + (int) x / CELL;
                for (IIngredientType<?> listed : ingredients.keySet()) {
                    List<?> values = getFilteredIngredients(listed);
                    if (index < values.size()) {
                        return listed == type ? (T) values.get(index) : null;
                    }
                    index -= values.size();
                }
                return null;
            }
        };
    }

    @Override
    public IBookmarkOverlay getBookmarkOverlay() {
        // This overlay never reports an ingredient, while JEI's gives the bookmarked ingredient
        // under the mouse.
        return new IBookmarkOverlay() {
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
                return null;
            }
        };
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public IJeiKeyMappings getKeyMappings() {
        return this;
    }

    // Helpers

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public IModIdHelper getModIdHelper() {
        return this;
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new IDrawable() {
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public void draw(GuiGraphics graphics, int x, int y) { }
        };
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        // The result is blank and draws nothing, unlike JEI's item drawable, which renders the
        // stack.
        return createBlankDrawable(16, 16);
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) {
        ITypedIngredient<V> typed = new ITypedIngredient<>() {
            @Override public IIngredientType<V> getType() { return type; }
            @Override public V getIngredient() { return ingredient; }
        };
        return new IFocus<>() {
            @Override public ITypedIngredient<V> getTypedValue() { return typed; }
            @Override public RecipeIngredientRole getRole() { return role; }
        };
    }

    /** Mod names are shown, as JEI does by default; the name is the mod id. */
    @Override
    public boolean isDisplayingModNameEnabled() {
        return true;
    }

    @Override
    public String getFormattedModNameForModId(String modId) {
        return modId;
    }

    // Keys: show recipe on R and show uses on U, JEI's default bindings.

    private static IJeiKeyMapping mapping(int keyCode, String name) {
        return new IJeiKeyMapping() {
            @Override
            public boolean isActiveAndMatches(InputConstants.Key key) {
                // Only the key type and code are compared. JEI's mappings can be rebound by the
                // user and also weigh modifiers and the screen context.
                return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
            }

            @Override
            public Component getTranslatedKeyMessage() {
                return Component.m_237113_(name);
            }
        };
    }

    @Override
    public IJeiKeyMapping getShowRecipe() {
        return showRecipe;
    }

    @Override
    public IJeiKeyMapping getShowUses() {
        return showUses;
    }

    // Transfer: the basic handler moves one of each recipe slot's first choice from the inventory
    // slots into the recipe slots, in order.

    @Override
    public IRecipeSlotsView createRecipeSlotsView(List<IRecipeSlotView> views) {
        List<IRecipeSlotView> copy = List.copyOf(views);
        return () -> copy;
    }

    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(
            IRecipeTransferInfo<C, R> info) {
        return new IRecipeTransferHandler<>() {
            @Override public Class<? extends C> getContainerClass() { return info.getContainerClass(); }
            @Override public Optional<net.minecraft.world.inventory.MenuType<C>> getMenuType() { return info.getMenuType(); }
            @Override public RecipeType<R> getRecipeType() { return info.getRecipeType(); }

            @Override
            public mezz.jei.api.recipe.transfer.IRecipeTransferError transferRecipe(C menu, R recipe, IRecipeSlotsView slots,
                    Player player, boolean max, boolean transfer) {
                if (!info.canHandle(menu, recipe)) return () -> mezz.jei.api.recipe.transfer.IRecipeTransferError.Type.INTERNAL;
                if (!transfer) return null;
                List<net.minecraft.world.inventory.Slot> grid = info.getRecipeSlots(menu, recipe),
                        inventory = info.getInventorySlots(menu, recipe);
                List<IRecipeSlotView> views = slots.getSlotViews();
                // The max flag and the player are ignored, so each recipe slot receives a single
                // item even for a maximum transfer, where JEI's basic handler moves as many as it
                // can.
                for (int i = 0; i < grid.size() && i < views.size(); i++) {
                    Optional<ItemStack> wanted = views.get(i).getAllIngredients()
                            .flatMap(typed -> typed.getItemStack().stream()).findFirst();
                    if (wanted.isEmpty() || !grid.get(i).m_7993_().m_41619_()) continue;
                    for (net.minecraft.world.inventory.Slot source : inventory) {
                        ItemStack stack = source.m_7993_();
                        if (!stack.m_41619_() && ItemStack.m_150942_(stack, wanted.get())) {
                            // The slots are changed directly on this side. JEI instead sends the
                            // transfer to the server to carry out.
                            grid.get(i).m_5852_(stack.m_41620_(1));
                            break;
                        }
                    }
                }
                return null;
            }
        };
    }

    /** Item stacks as JEI sees them: the registry id, plus the subtype a plugin gives. */
    private record ItemHelper(JeiRuntime runtime) implements IIngredientHelper<ItemStack> {
        @Override public IIngredientType<ItemStack> getIngredientType() { return VanillaTypes.ITEM_STACK; }
        @Override public String getDisplayName(ItemStack stack) { return stack.m_41786_().getString(); }

        @Override
        public String getUniqueId(ItemStack stack, UidContext context) {
            String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            IIngredientSubtypeInterpreter<ItemStack> subtype = runtime.subtypes.get(stack.m_41720_());
            String part = subtype == null ? "" : subtype.apply(stack, context);
            return part.isEmpty() ? id : id + ":" + part;
        }

        @Override public ResourceLocation getResourceLocation(ItemStack stack) { return ForgeRegistries.ITEMS.getKey(stack.m_41720_()); }
        @Override public ItemStack copyIngredient(ItemStack stack) { return stack.m_41777_(); }
        @Override public String getErrorInfo(ItemStack stack) { return String.valueOf(stack); }
    }
}
