/*
 * Connects the mod's recipe browser data to JEI by registering aspect and research ingredient
 * types, one recipe category per browser kind, catalysts, and transfer handlers for infusion and
 * the arcane workbench. Once the runtime is available, the plugin listens on the Forge bus. On
 * every second client tick it rebuilds its state when the connection, a data version, the aspect
 * version or the book-viewer setting changes. It then offers item stacks to query caches, resolves
 * them into rows and stages catalog and dynamic recipes in a queue. flushIncoming drains that
 * queue into JEI, de-duplicating rows by signature, and an installed EMI is asked to reload
 * afterwards.
 */
package vellenix.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.client.AspectTooltips;
import vellenix.client.BookRecipeViewer;
import vellenix.client.ClientBrowserRecipes;
import vellenix.client.ClientItemAspects;
import vellenix.client.ClientKnowledge;
import vellenix.client.EditorSearch;
import vellenix.content.ArcaneWorkbenchMenu;
import vellenix.content.CastingWandItem;
import vellenix.content.InfusionRecipe;
import vellenix.content.RunicGear;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;
import vellenix.network.BrowserRecipesPacket;
import vellenix.research.BrowserQueryStacks;
import vellenix.research.BrowserRecipe;
import vellenix.research.BrowserRecipes;
import vellenix.research.ResearchCatalogs;

import thaumcraft.api.client.ClientAspectViews;
import thaumcraft.api.client.RecipeViewerProjection;

/**
 * JEI discovers the plugin through this annotation. The instance holds all per-session state, and
 * while a runtime exists it is also registered on the Forge event bus.
 */
@JeiPlugin
public class ThaumcraftJei implements IModPlugin {
    /**
     * Aspects appear in JEI as AspectValue ingredients. Entries added to the ingredient list
     * always carry amount 1, while recipe slots carry the real amount.
     */
    public static final IIngredientType<AspectValue> ASPECTS = () -> AspectValue.class;
    public static final Map<String, RecipeType<BrowserRecipe>> TYPES = new LinkedHashMap<>();
    static {
        // The LinkedHashMap keeps this insertion order, and registerCategories follows it when
        // adding categories. Rows are matched to a type by BrowserRecipe.kind(), so a kind missing
        // from this map yields a null type.
        for (String kind : List.of("arcane", "crucible", "infusion", "infusion_enchantment", "aspect_combine",
                "item_aspects"))
            TYPES.put(kind, RecipeType.create("thaumcraft", kind, BrowserRecipe.class));
    }

    /**
     * This is null before onRuntimeAvailable and after onRuntimeUnavailable, and tick returns at
     * once while it is null.
     */
    private IJeiRuntime runtime;
    private final JeiResearch researchQueries = new JeiResearch();
    /**
     * Snapshot of BookRecipeViewer.enabled() taken at the last refresh. When the live value
     * differs, tick runs a full refresh.
     */
    private boolean researchEnabled;
    /**
     * Set when a Ctrl-left-press opened a research entry, so the matching release is cancelled
     * too.
     */
    private boolean researchBookClick;
    /**
     * catalogRequest rises with each refresh, and receive accepts only packets with the current
     * value. The applied versions start at -1 so that the first eligible tick refreshes.
     * dataVersion is raised by recipe reloads and by projection revision changes.
     */
    private int ticks, catalogRequest, dataVersion, appliedDataVersion = -1, appliedDefinitionsVersion = -1,
            appliedAspectVersion = -1;
    /**
     * True from refresh until the local catalog is done or the last server packet arrives. While
     * it is true, tick skips item and dynamic queries, and EMI reloads wait.
     */
    private boolean pendingCatalog;
    /**
     * A value of -1 means no EMI reload is scheduled. Otherwise it holds the tick count at or
     * after which the reload is tried.
     */
    private int emiRefreshAt = -1;
    /**
     * Once reflection fails, scheduleEmiRefresh stops scheduling. Nothing in this class resets the
     * flag.
     */
    private boolean emiRefreshFailed;
    private BrowserRecipes.Catalog localCatalog;
    private int sentAt;
    /**
     * Caches per-stack item_aspects rows, keyed by presentationKey, so stacks with the same
     * aspects and JEI subtype are resolved once.
     */
    private final ClientQueryCache<CompoundTag, ItemStack, BrowserRecipe> queries = new ClientQueryCache<>();
    /**
     * Tracks stacks queued for dynamic recipe generation, keyed by BrowserQueryStacks.key.
     */
    private final ClientQueryCache<CompoundTag, ItemStack, BrowserRecipe> dynamicQueries = new ClientQueryCache<>();
    private List<InfusionRecipe> dynamicDefinitions = List.of();
    /**
     * This is the stack whose dynamic definitions are being worked through. dynamicAt is the index
     * of the next definition to apply to it, so one stack's work can carry over between ticks.
     */
    private ItemStack dynamicStack = ItemStack.f_41583_;
    private int dynamicAt;
    /**
     * Maps each signature to the first row registered in JEI under it. hideAll keeps these
     * entries, so a row seen again after a refresh is unhidden instead of being added twice. Only
     * onRuntimeUnavailable clears the map.
     */
    private final Map<String, BrowserRecipe> registered = new LinkedHashMap<>();
    /**
     * Identity-based, so membership means this exact instance, the one stored in registered, is
     * currently shown.
     */
    private final Set<BrowserRecipe> visible = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Rows waiting for flushIncoming. Producers check that the size is under 512 before adding,
     * but a single addAll can take the queue past that.
     */
    private final Deque<BrowserRecipe> incoming = new ArrayDeque<>();
    /**
     * Tags of the aspects currently added to JEI's ingredient list. updateAspects diffs against
     * this set.
     */
    private final Set<String> visibleAspects = new HashSet<>();
    private String projectionRevision = "";
    /**
     * Copies of the item stacks removed from JEI because the current projection rejects them. They
     * are re-added before each new projection is applied.
     */
    private List<ItemStack> projectedHiddenItems = List.of();
    /**
     * Compared by reference with the live connection, so any new connection object triggers a
     * refresh.
     */
    private Object connectionIdentity;
    /**
     * Remembers item identities whose queries failed, so they are skipped until refresh, logout or
     * runtime loss clears this.
     */
    private final QueryFailureIsolation<CompoundTag> failures = new QueryFailureIsolation<>();

    /**
     * Puts back the items hidden by the last projection. Without a runtime the list is simply
     * dropped.
     */
    private void restoreProjectedItems() {
        if (runtime != null && !projectedHiddenItems.isEmpty())
            runtime.getIngredientManager().addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, projectedHiddenItems);
        projectedHiddenItems = List.of();
    }

    /**
     * Acts only when the projection revision changes. Raising dataVersion makes the version check
     * later in the same tick run a full refresh, and that refresh calls updateAspects to re-add
     * the aspects removed here.
     */
    private void refreshProjection() {
        String revision = RecipeViewerProjection.revision();
        if (revision.equals(projectionRevision)) return;
        projectionRevision = revision;
        dataVersion++;
        if (!visibleAspects.isEmpty())
            runtime.getIngredientManager().removeIngredientsAtRuntime(ASPECTS,
                    visibleAspects.stream().map(a -> new AspectValue(a, 1)).toList());
        visibleAspects.clear();
        // Hidden items must be restored before the scan below. Otherwise items hidden under the
        // old revision would be missing from getAllIngredients and could never be re-evaluated.
        restoreProjectedItems();
        projectedHiddenItems = runtime.getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK).stream()
                .filter(stack -> !RecipeViewerProjection.item(stack)).map(ItemStack::m_41777_).toList();
        if (!projectedHiddenItems.isEmpty()) runtime.getIngredientManager()
                .removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, projectedHiddenItems);
    }

    @Override public ResourceLocation getPluginUid() { return ResourceLocation.parse("thaumcraft:jei"); }

    /**
     * Gives each item passing the "thaumcraft" check on its registry key, plus every
     * CastingWandItem, a subtype interpreter based on BrowserQueryStacks.recipeKey.
     * presentationKey reads the resulting unique id with UidContext.Recipe.
     */
    @Override public void registerItemSubtypes(ISubtypeRegistration registration) {
        ForgeRegistries.ITEMS.getEntries().stream()
                .filter(entry -> entry.getKey().m_135782_().m_135827_().equals("thaumcraft")
                        || entry.getValue() instanceof CastingWandItem)
                .forEach(entry -> registration.registerSubtypeInterpreter(entry.getValue(),
                        (stack, context) -> BrowserQueryStacks.recipeKey(stack).toString()));
    }

    /**
     * Both ingredient types start empty. updateAspects adds aspects at runtime.
     */
    @Override public void registerIngredients(IModIngredientRegistration registration) {
        registration.register(ASPECTS, List.of(), new AspectHelper(), new AspectRenderer());
        registration.register(JeiResearch.TYPE, List.of(), new JeiResearch.Helper(), new JeiResearch.Renderer());
    }

    /**
     * Lookups for infusion_enchantment go through EnchantmentRecipeLookup. Its supplier copies
     * visible at each call, so it only sees rows shown at that moment.
     */
    @Override public void registerAdvanced(IAdvancedRegistration registration) {
        registration.addTypedRecipeManagerPlugin(TYPES.get("infusion_enchantment"),
                new EnchantmentRecipeLookup(() -> List.copyOf(visible)));
    }

    @Override public void registerCategories(IRecipeCategoryRegistration registration) {
        for (String kind : TYPES.keySet()) registration.addRecipeCategories(
                new Category(kind, registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new JeiResearchCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new JeiBookCreation(registration.getJeiHelpers().getGuiHelper()));
    }

    /**
     * Only the book-creation page is registered here. All browser recipes are added at runtime by
     * flushIncoming.
     */
    @Override public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(JeiBookCreation.TYPE, List.of(new JeiBookCreation.Page()));
    }

    @Override public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(TCItems.THAUMONOMICON.get()), JeiResearch.RECIPES);
        registration.addRecipeCatalyst(new ItemStack(TCArcane.BLOCK.get()), TYPES.get("arcane"));
        registration.addRecipeCatalyst(new ItemStack(TCArcane.CRUCIBLE.get()), TYPES.get("crucible"));
        registration.addRecipeCatalyst(new ItemStack(TCItems.THAUMOMETER.get()), TYPES.get("item_aspects"));
        registration.addRecipeCatalyst(new ItemStack(TCArcane.INFUSION_MATRIX.get()), TYPES.get("infusion"),
                TYPES.get("infusion_enchantment"));
    }

    @Override public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        registration.addRecipeTransferHandler(new InfusionInventoryTransfer(), TYPES.get("infusion"));
        IRecipeTransferInfo<ArcaneWorkbenchMenu, BrowserRecipe> info = new IRecipeTransferInfo<>() {
            @Override public Class<ArcaneWorkbenchMenu> getContainerClass() { return ArcaneWorkbenchMenu.class; }
            @Override public Optional<MenuType<ArcaneWorkbenchMenu>> getMenuType() {
                return Optional.of(TCArcane.MENU.get());
            }
            @Override public RecipeType<BrowserRecipe> getRecipeType() { return TYPES.get("arcane"); }
            // Only recipes with exactly nine input groups can be moved into the nine recipe slots
            // below.
            @Override public boolean canHandle(ArcaneWorkbenchMenu menu, BrowserRecipe recipe) {
                return recipe.inputs().size() == 9;
            }
            @Override public List<Slot> getRecipeSlots(ArcaneWorkbenchMenu menu, BrowserRecipe recipe) {
                // Indexes 2 to 10 of the menu's f_38839_ slot list are the nine recipe slots, and
                // 11 to 46 are the 36 inventory slots used as the source.
                return List.copyOf(menu.f_38839_.subList(2, 11));
            }
            @Override public List<Slot> getInventorySlots(ArcaneWorkbenchMenu menu, BrowserRecipe recipe) {
                return List.copyOf(menu.f_38839_.subList(11, 47));
            }
        };
        // The handler is created unregistered, so only the wrapper below is registered for the
        // arcane type.
        IRecipeTransferHandler<ArcaneWorkbenchMenu, BrowserRecipe> delegate =
                registration.getTransferHelper().createUnregisteredRecipeTransferHandler(info);
        registration.addRecipeTransferHandler(new IRecipeTransferHandler<ArcaneWorkbenchMenu, BrowserRecipe>() {
            @Override public Class<ArcaneWorkbenchMenu> getContainerClass() { return ArcaneWorkbenchMenu.class; }
            @Override public Optional<MenuType<ArcaneWorkbenchMenu>> getMenuType() {
                return Optional.of(TCArcane.MENU.get());
            }
            @Override public RecipeType<BrowserRecipe> getRecipeType() { return TYPES.get("arcane"); }
            // The slots view is rebuilt from ArcaneTransferSlots.items(slots, recipe.inputs())
            // before delegating. This way the delegate does not get the category's full layout,
            // which also holds the research and aspect cost slots.
            @Override public IRecipeTransferError transferRecipe(ArcaneWorkbenchMenu menu, BrowserRecipe recipe,
                    IRecipeSlotsView slots, Player player, boolean max, boolean transfer) {
                IRecipeSlotsView items = registration.getTransferHelper().createRecipeSlotsView(
                        ArcaneTransferSlots.items(slots, recipe.inputs()));
                return delegate.transferRecipe(menu, recipe, items, player, max, transfer);
            }
        }, TYPES.get("arcane"));
    }

    @Override public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        JeiInferenceExport.runtime(jeiRuntime);
        // Server catalog packets reach receive only while a runtime exists. onRuntimeUnavailable
        // swaps in a no-op receiver.
        ClientBrowserRecipes.receiver = this::receive;
        // Registering here turns on tick, reload, click and logout handling for as long as JEI has
        // a runtime.
        MinecraftForge.EVENT_BUS.register(this);
        researchQueries.start(jeiRuntime);
        // Runs an item search through JEI's live filter and returns the distinct Items of the
        // matches.
        EditorSearch.search = query -> {
            IIngredientFilter filter = jeiRuntime.getIngredientFilter();
            String previous = filter.getFilterText();
            try {
                filter.setFilterText(query);
                HashSet<Item> result = new HashSet<>();
                filter.getFilteredIngredients(VanillaTypes.ITEM_STACK).forEach(s -> result.add(s.m_41720_()));
                return result;
            } finally {
                // The user's own filter text is put back in finally, even when the query throws.
                filter.setFilterText(previous);
            }
        };
    }

    /**
     * Hidden items are restored before runtime is cleared, because restoring needs the runtime.
     * Setting appliedDataVersion to -1 forces a refresh once a new runtime ticks.
     */
    @Override public void onRuntimeUnavailable() {
        restoreProjectedItems(); projectionRevision = "";
        researchBookClick = false;
        researchQueries.stop();
        JeiInferenceExport.runtime(null);
        EditorSearch.search = null; MinecraftForge.EVENT_BUS.unregister(this);
        // A no-op receiver is set rather than null, so packets arriving after shutdown are
        // dropped.
        ClientBrowserRecipes.receiver = packet -> {};
        runtime = null; queries.clear(); failures.clear(); dynamicQueries.clear(); dynamicDefinitions = List.of();
        dynamicStack = ItemStack.f_41583_; registered.clear(); visible.clear(); incoming.clear();
        visibleAspects.clear();
        connectionIdentity = null; appliedDataVersion = -1;
    }

    /**
     * Only raises the version. tick compares it with appliedDataVersion and refreshes on the next
     * processed tick.
     */
    @SubscribeEvent public void reload(RecipesUpdatedEvent event) { dataVersion++; }

    /**
     * Runs at HIGHEST priority so a Ctrl-left-click that opens the hovered research entry is
     * cancelled before the screen or other listeners handle it. Every left press first clears the
     * flag, so a stale flag cannot swallow a later release.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void researchClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != 0) return;
        researchBookClick = false;
        if (!Screen.m_96637_() || !JeiResearch.openHovered(event.getScreen())) return;
        researchBookClick = true;
        event.setCanceled(true);
    }

    /**
     * Cancels only the release that pairs with a press consumed above, so the screen never sees a
     * release without its press.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void researchRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        if (event.getButton() != 0 || !researchBookClick) return;
        researchBookClick = false;
        event.setCanceled(true);
    }

    /**
     * Clears connection-scoped state and sets connectionIdentity to null, so the next connection
     * refreshes. registered stays, so rows already added to JEI are later unhidden rather than
     * re-added.
     */
    @SubscribeEvent public void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        researchBookClick = false; restoreProjectedItems(); projectionRevision = "";
        researchQueries.clear();
        if (runtime != null) hideAll();
        queries.clear(); failures.clear(); incoming.clear(); pendingCatalog = false; connectionIdentity = null;
        dynamicQueries.clear(); dynamicStack = ItemStack.f_41583_; dynamicDefinitions = List.of();
    }

    /**
     * Hides the shown rows type by type, matching each row's kind to the type by reference. It
     * then clears visible and schedules an EMI reload.
     */
    private void hideAll() {
        for (RecipeType<BrowserRecipe> type : TYPES.values()) runtime.getRecipeManager().hideRecipes(type,
                visible.stream().filter(v -> TYPES.get(v.kind()) == type).toList());
        visible.clear();
        scheduleEmiRefresh();
    }

    /**
     * Keys failures by the item's registry id plus any tag, so one broken item or NBT variant is
     * skipped without stopping the others. The returned boolean is treated by callers as success;
     * false leads them to discard the batch.
     */
    private boolean isolated(ItemStack stack, Runnable action) {
        CompoundTag identity = new CompoundTag();
        identity.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
        if (stack.m_41782_()) identity.m_128365_("tag", stack.m_41783_().m_6426_());
        return failures.run(identity, action, (key, error) -> VelleNix.LOGGER.warn(
                "Skipping failed JEI item query for {} until data reload/reconnect", key.m_128461_("id"), error));
    }

    /**
     * Stacks failing the m_41619_ check are ignored. Every other offer goes through failure
     * isolation.
     */
    private void offer(ItemStack stack, boolean priority) {
        if (stack.m_41619_()) return;
        isolated(stack, () -> offerChecked(stack, priority));
    }

    /**
     * Keys failing the 262144 check are not queued. The supplier delays m_255036_(1) until the
     * cache actually takes the stack.
     */
    private void offerChecked(ItemStack stack, boolean priority) {
        CompoundTag key = ClientItemAspects.key(stack);
        if (key.m_263179_() > 262144) return;
        queries.offerLazy(presentationKey(stack, key), () -> stack.m_255036_(1), priority);
        // Dynamic queries are queued only when definitions exist and the stack passes the item,
        // tag and eligibility checks.
        if (!dynamicDefinitions.isEmpty() && (stack.m_41763_() || stack.m_41720_() instanceof RunicGear)
                && stack.m_41782_() && BrowserQueryStacks.eligible(stack))
            dynamicQueries.offerLazy(BrowserQueryStacks.key(stack), () -> stack.m_255036_(1), priority);
    }

    /**
     * Combines the aspect key with JEI's subtype id. This way stacks with equal aspects but
     * different subtypes get separate rows, while stacks equal in both share one.
     */
    private CompoundTag presentationKey(ItemStack stack, CompoundTag aspects) {
        CompoundTag key = new CompoundTag();
        key.m_128365_("aspects", aspects);
        key.m_128359_("subtype", runtime.getIngredientManager()
                .getIngredientHelper(VanillaTypes.ITEM_STACK).getUniqueId(stack, UidContext.Recipe));
        return key;
    }

    /**
     * Runs whenever the connection, data, definitions, aspects or book setting change.
     * catalogRequest is raised first so receive drops packets from earlier requests. Shown rows
     * are hidden before the caches are cleared. Every JEI item is then offered at normal priority,
     * and the local catalog is built last for tick to drain.
     */
    private void refresh(Minecraft mc) {
        researchEnabled = BookRecipeViewer.enabled();
        appliedDataVersion = dataVersion; appliedDefinitionsVersion = ClientBrowserRecipes.dataVersion;
        appliedAspectVersion = ClientItemAspects.version(); connectionIdentity = mc.m_91403_();
        catalogRequest++; sentAt = ticks; hideAll(); incoming.clear(); queries.clear(); failures.clear(); pendingCatalog = true;
        dynamicQueries.clear(); dynamicStack = ItemStack.f_41583_; dynamicDefinitions = BrowserRecipes.dynamicDefinitions(mc.f_91073_);
        updateAspects(); runtime.getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK)
            .forEach(s -> offer(s, false));
        localCatalog = BrowserRecipes.catalog(mc.f_91073_, ClientItemAspects.calculation().identity());
    }

    @SubscribeEvent public void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || runtime == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91403_() == null) return;
        // ticks counts only past the guards above, and the work below runs on even counts, which
        // is every second eligible tick.
        if (++ticks % 2 != 0) return;

        // Runs before the version check, so a projection change triggers refresh in this same
        // tick.
        refreshProjection();
        researchQueries.refresh(dataVersion);
        // Until item aspects are ready, everything shown is hidden and no refresh or query runs.
        if (!ClientItemAspects.ready()) {
            if (!visible.isEmpty()) hideAll(); return;
        }
        if (connectionIdentity != mc.m_91403_() || appliedDataVersion != dataVersion
                || appliedDefinitionsVersion != ClientBrowserRecipes.dataVersion
                || appliedAspectVersion != ClientItemAspects.version() || researchEnabled !=
                BookRecipeViewer.enabled()) refresh(mc);
        // On every tenth count, which is every fifth processed tick, inventory, carried and menu
        // stacks are offered with priority. The identity set ensures a stack object reachable from
        // several places is offered once.
        if (ticks % 10 == 0) {
            Set<ItemStack> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            Inventory inventory = mc.f_91074_.m_150109_();
            for (int slot = 0; slot < inventory.m_6643_(); slot++)
                if (seen.add(inventory.m_8020_(slot))) offer(inventory.m_8020_(slot), true);
            if (seen.add(mc.f_91074_.f_36096_.m_142621_())) offer(mc.f_91074_.f_36096_.m_142621_(), true);
            for (Slot slot : mc.f_91074_.f_36096_.f_38839_)
                if (seen.add(slot.m_7993_())) offer(slot.m_7993_(), true);
        }
        // Each flush moves at most 128 rows into JEI, so large catalogs appear over several
        // flushes.
        if (ticks % 10 == 0) flushIncoming();
        refreshEmiWhenReady();
        // While the catalog is pending, only catalog rows are fed in and the query loops below are
        // skipped.
        if (pendingCatalog) {
            if (incoming.size() < 512) incoming.addAll(localCatalog.drain(32, 2_000_000));
            if (localCatalog.done()) { pendingCatalog = false; localCatalog = null; }
            return;
        }

        // Queued item queries first, then dynamic recipes, within a 2 ms budget per tick.
        long started = System.nanoTime();
        // Up to 32 stacks, one per batch, are resolved per tick. The loop stops at a 512-row
        // queue, when no batch remains, or once 2 ms have passed. The time check comes after each
        // stack, so one slow resolve can overrun the budget.
        for (int i = 0; i < 32 && incoming.size() < 512; i++) {
            ClientQueryCache.Batch<ItemStack> batch = queries.begin(1);
            if (batch.values().isEmpty()) break;
            // The single-element array lets the lambda hand its aspect key out, so the failure
            // path can discard it.
            ItemStack stack = batch.values().get(0); CompoundTag[] aspectKey = new CompoundTag[1];
            if (!isolated(stack, () -> { CompoundTag key = ClientItemAspects.key(stack); aspectKey[0] = key;
                CompoundTag displayKey = presentationKey(stack, key);
                // An empty resolve throws here, inside isolated, so it counts as a failure: the
                // batch is discarded and the item joins failures.
                ClientItemAspects.Result value = ClientItemAspects.resolve(stack, key).orElseThrow();
                BrowserRecipe row = BrowserRecipes.item(stack, value.identity(), value.amounts());
                // The row is cached under displayKey and also queued for JEI.
                queries.complete(batch.id(), List.of(row), r -> displayKey); incoming.add(row); })) {
                queries.discard(batch.id());
                if (aspectKey[0] != null) ClientItemAspects.discard(aspectKey[0]);
            }
            if (System.nanoTime() - started >= 2_000_000) break;
        }
        // Unlike the loop above, the time budget is checked before each step.
        for (int i = 0; i < 32 && incoming.size() < 512 && System.nanoTime() - started < 2_000_000; i++) {
            if (dynamicStack.m_41619_()) {
                ClientQueryCache.Batch<ItemStack> batch = dynamicQueries.begin(1);
                // When no dynamic work remains, the tick ends here.
                if (batch.values().isEmpty()) return;
                dynamicStack = batch.values().get(0); dynamicAt = 0;
            }
            // One dynamic definition per step, so a stack's work can span several ticks.
            if (!isolated(dynamicStack, () -> incoming.addAll(BrowserRecipes.dynamicItem(mc.f_91073_, dynamicStack,
                    dynamicDefinitions.get(dynamicAt++))))) {
                dynamicQueries.discard(dynamicQueries.current().id()); dynamicStack = ItemStack.f_41583_;
            } else if (dynamicAt == dynamicDefinitions.size()) {
                dynamicQueries.complete(dynamicQueries.current().id(), List.of(), r -> null); dynamicStack = ItemStack.f_41583_;
            }
        }
    }

    /**
     * Sends JEI only the difference between the aspects the projection allows and those already
     * shown. After refreshProjection cleared visibleAspects, every allowed aspect is added.
     */
    private void updateAspects() {
        HashSet<String> desired = new HashSet<>();
        for (Aspect a : TCAspects.catalog().all())
            if (RecipeViewerProjection.aspect(a.tag())) desired.add(a.tag());
        List<AspectValue> remove = visibleAspects.stream().filter(a -> !desired.contains(a))
                .map(a -> new AspectValue(a, 1)).toList(), add = desired.stream()
                .filter(a -> !visibleAspects.contains(a)).map(a -> new AspectValue(a, 1)).toList();
        if (!remove.isEmpty()) runtime.getIngredientManager().removeIngredientsAtRuntime(ASPECTS, remove);
        if (!add.isEmpty()) runtime.getIngredientManager().addIngredientsAtRuntime(ASPECTS, add);
        visibleAspects.clear(); visibleAspects.addAll(desired);
    }

    /**
     * Concatenates every displayed field, and each stack's m_41739_ result, into a de-duplication
     * key. '|' starts each input group and '/' separates instability from xp. Including
     * BookRecipeViewer.enabled() means toggling the viewer yields new signatures, so rows built
     * under the other setting are not reused.
     */
    private static String signature(BrowserRecipe r) {
        StringBuilder s = new StringBuilder(r.kind()).append(r.id()).append(r.research()).append(r.aspectInputs())
                .append(r.aspectOutputs()).append(r.instability()).append('/').append(r.xp())
                .append(r.dynamic()).append(BookRecipeViewer.enabled());
        for (List<ItemStack> g : r.inputs()) {
            s.append('|'); for (ItemStack i : g) s.append(i.m_41739_(new CompoundTag()));
        }
        return s.append(r.output().m_41739_(new CompoundTag())).toString();
    }

    /**
     * Accepts only catalog packets for the current request while the catalog is pending. Packets
     * from older requests are dropped, and the last packet ends the pending state.
     */
    private void receive(BrowserRecipesPacket packet) {
        if (runtime == null || !packet.catalog() || !pendingCatalog || packet.request() != catalogRequest) return;
        incoming.addAll(packet.recipes()); sentAt = ticks;
        if (packet.last()) pendingCatalog = false;
    }

    /**
     * Takes up to 128 queued rows and passes each through the projection, which may drop or
     * replace it. New signatures are registered and added, known but hidden rows are unhidden, and
     * rows already visible are skipped. For example, three new crucible rows, one hidden arcane
     * row and two new item_aspects rows give one addRecipes call for three crucible rows, one for
     * item_aspects, one unhide call, and a scheduled EMI reload.
     */
    private void flushIncoming() {
        HashMap<String, List<BrowserRecipe>> additions = new HashMap<>(), restored = new HashMap<>();
        for (int i = 0; i < 128 && !incoming.isEmpty(); i++) {
            Optional<BrowserRecipe> projected = RecipeViewerProjection.recipe(incoming.removeFirst());
            if (projected.isEmpty()) continue;
            BrowserRecipe row = projected.get();
            String key = signature(row); BrowserRecipe old = registered.get(key);
            RecipeType<BrowserRecipe> type = TYPES.get(row.kind());
            if (old == null) { registered.put(key, row); additions.computeIfAbsent(row.kind(),
                    k -> new ArrayList<>()).add(row); visible.add(row); }
            else if (!visible.contains(old)) {
                restored.computeIfAbsent(row.kind(), k -> new ArrayList<>()).add(old); visible.add(old);
            }
        }
        additions.forEach((kind, rows) -> runtime.getRecipeManager().addRecipes(TYPES.get(kind), rows));
        restored.forEach((kind, rows) -> runtime.getRecipeManager().unhideRecipes(TYPES.get(kind), rows));
        // Changes limited to item_aspects rows never schedule an EMI reload.
        if (additions.keySet().stream().anyMatch(kind -> !kind.equals("item_aspects"))
                || restored.keySet().stream().anyMatch(kind -> !kind.equals("item_aspects")))
            scheduleEmiRefresh();
    }

    /**
     * Each call pushes the reload 20 ticks past the current count, so bursts of changes lead to a
     * single reload after they stop.
     */
    private void scheduleEmiRefresh() { if (!emiRefreshFailed && ModList.get().isLoaded("emi"))
        emiRefreshAt = ticks + 20; }

    /**
     * Waits while the catalog is pending. If EMI reports it is not loaded yet, the schedule is
     * kept and retried on a later tick.
     */
    private void refreshEmiWhenReady() {
        if (pendingCatalog || emiRefreshAt < 0 || ticks < emiRefreshAt) return;
        try {
            // EMI is optional, so it is reached reflectively.
            Class<?> manager = Class.forName("dev.emi.emi.runtime.EmiReloadManager");
            if (!Boolean.TRUE.equals(manager.getMethod("isLoaded").invoke(null))) return;
            // The schedule is cleared before reload, so a reload that throws is not retried. Its
            // InvocationTargetException, being a ReflectiveOperationException, turns EMI refreshes
            // off.
            emiRefreshAt = -1; manager.getMethod("reload").invoke(null);
        } catch (ReflectiveOperationException | LinkageError error) {
            emiRefreshAt = -1; emiRefreshFailed = true;
            VelleNix.LOGGER.warn("Unable to refresh EMI after JEI recipe catalog synchronization", error);
        }
    }

    /**
     * Holds an aspect tag and an amount. Ingredient-list entries use amount 1, and recipe slots
     * hold the recipe's amount.
     */
    public record AspectValue(String tag, int amount) {}

    /**
     * The unique id is the tag alone and normalizeIngredient resets the amount to 1, so amounts
     * never split one aspect into several ingredients. getAmount reports 0 for aspects the client
     * view hides.
     */
    public static class AspectHelper implements IIngredientHelper<AspectValue> {
        @Override public IIngredientType<AspectValue> getIngredientType() { return ASPECTS; }
        @Override public String getDisplayName(AspectValue a) { return Component.m_237110_("thaumcraft.jei.aspect_name",
                ClientAspectViews.view(TCAspects.catalog().require(a.tag())).displayName()).getString() + " "
                + Component.m_237115_(ClientAspectViews.view(TCAspects.catalog().require(a.tag())).descriptionKey()).getString(); }
        @Override public String getUniqueId(AspectValue a, UidContext c) { return a.tag(); }
        @Override public ResourceLocation getResourceLocation(AspectValue a) {
            return ClientAspectViews.view(TCAspects.catalog().require(a.tag())).identity(); }
        /**
         * The record's fields are a String and an int, so the same instance can stand as its own
         * copy.
         */
        @Override public AspectValue copyIngredient(AspectValue a) { return a; }
        @Override public long getAmount(AspectValue a) { return ClientAspectViews.visible(a.tag()) ? a.amount() : 0L; }
        @Override public AspectValue normalizeIngredient(AspectValue a) { return new AspectValue(a.tag(), 1); }
        @Override public String getErrorInfo(AspectValue a) { return String.valueOf(a); }
        @Override public boolean isValidIngredient(AspectValue a) {
            // Null values, amounts of zero or below, and tags missing from the catalog are
            // rejected.
            return a != null && a.amount() > 0 && TCAspects.catalog().find(a.tag()).isPresent(); }
        @Override public ItemStack getCheatItemStack(AspectValue a) { return ItemStack.f_41583_; }
    }

    public static class AspectRenderer implements IIngredientRenderer<AspectValue> {
        /**
         * An aspect counts as known only when visible and either its tag is among the known aspect
         * tags or the m_18695_ and m_7500_ checks on the client and player pass.
         */
        private boolean known(AspectValue a) {
            if (!ClientAspectViews.visible(a.tag())) return false;
            Minecraft mc = Minecraft.m_91087_();
            return ClientKnowledge.knownAspectTags().contains(a.tag())
                    || mc.m_18695_() && mc.f_91074_ != null && mc.f_91074_.m_7500_();
        }
        @Override public void render(GuiGraphics g, AspectValue a) {
            // Hidden aspects are drawn as an empty cell with no count.
            if (!ClientAspectViews.visible(a.tag())) {
                AspectTooltips.draw(g, Minecraft.m_91087_().f_91062_, new AspectTooltips.Cell("", ""), 0, 0); return;
            }
            boolean known = known(a);
            // Unknown aspects are drawn as a blank cell, but their count is still shown.
            AspectTooltips.draw(g, Minecraft.m_91087_().f_91062_, new AspectTooltips.Cell(known ? a.tag() : "", ""), 0, 0);
            Font font = Minecraft.m_91087_().f_91062_; String count = Integer.toString(a.amount());
            // A higher Z keeps the count above the aspect icon.
            g.m_280168_().m_85836_(); g.m_280168_().m_252880_(0, 0, 200);
            // The x position is 17 minus the font's m_92895_ measure of the count, so the start of
            // the text moves left as that measure grows.
            g.m_280056_(font, count, 17 - font.m_92895_(count), 9, 0xffffff, true);
            g.m_280168_().m_85849_();
        }
        @Override public List<Component> getTooltip(AspectValue a, TooltipFlag flag) {
            // Unknown aspects show only "?", revealing neither name nor amount.
            if (!known(a)) return List.of(Component.m_237113_("?"));
            Aspect aspect = TCAspects.catalog().require(a.tag());
            return List.of(Component.m_237110_("thaumcraft.jei.aspect_name",
                            ClientAspectViews.view(aspect).displayName()),
                    Component.m_237115_(ClientAspectViews.view(aspect).descriptionKey()),
                    Component.m_237110_("thaumcraft.jei.amount", a.amount()));
        }
    }

    /**
     * Lays out, draws and handles input for one browser kind. Position and size come from
     * JeiRecipeLayout for that kind.
     */
    public static class Category implements IRecipeCategory<BrowserRecipe> {
        private final String kind; private final IDrawable background, icon;
        public Category(String kind, IGuiHelper gui) { this.kind = kind;
            background = gui.createBlankDrawable(JeiRecipeLayout.width(kind), JeiRecipeLayout.height(kind));
            icon = gui.createDrawableItemStack(JeiResearchLink.categoryIcon(kind)); }
        public RecipeType<BrowserRecipe> getRecipeType() { return TYPES.get(kind); }
        public Component getTitle() { return Component.m_237115_("thaumcraft.jei." + kind); }
        public IDrawable getBackground() { return background; }
        public IDrawable getIcon() { return icon; }

        @Override public void setRecipe(IRecipeLayoutBuilder b, BrowserRecipe r, IFocusGroup focus) {
            // The research slot is added only when the book viewer is on and the research id
            // exists in the bundled catalog.
            if (BookRecipeViewer.enabled() && !r.research().isEmpty()
                    && ResearchCatalogs.bundled().find(r.research()).isPresent()) {
                JeiRecipeLayout.Position pos = JeiRecipeLayout.book(kind);
                b.addSlot(RecipeIngredientRole.INPUT, pos.x(), pos.y()).setSlotName("research")
                        .addIngredient(JeiResearch.TYPE, JeiResearch.value(r.research()))
                        .addRichTooltipCallback((slot, tooltip) -> tooltip.addAll(JeiResearchLink.details(r)));
            }
            for (int i = 0; i < r.inputs().size(); i++) {
                JeiRecipeLayout.Position slot = JeiRecipeLayout.item(kind, i, r.inputs().size());
                // In infusion layouts the first input is named "items/0" and the rest
                // "components/i", so that only the components go into the scroll grid built in
                // createRecipeExtras.
                b.addSlot(RecipeIngredientRole.INPUT, slot.x(), slot.y()).setSlotName(
                        JeiRecipeLayout.infusion(kind) && i > 0 ? "components/" + i : "items/" + i)
                        .addItemStacks(r.inputs().get(i));
            }
            if (!r.output().m_41619_()) {
                JeiRecipeLayout.Position output = JeiRecipeLayout.output(kind);
                b.addSlot(RecipeIngredientRole.OUTPUT, output.x(), output.y()).addItemStack(r.output());
                List<ItemStack> books = JeiResearchLink.enchantmentBooks(r);
                if (!books.isEmpty()) b.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addItemStacks(books);
            }
            // The TreeMap sorts costs by tag so slot order is stable. Positions use i before its
            // increment, which matches the "cost/" name index.
            int i = 0; for (Map.Entry<String, Integer> a : new TreeMap<>(r.aspectInputs()).entrySet()) {
                JeiRecipeLayout.Position cost = JeiRecipeLayout.cost(kind, i++, r.aspectInputs().size());
                b.addSlot(RecipeIngredientRole.INPUT, cost.x(), cost.y()).setSlotName("cost/" + (i - 1))
                        .addIngredient(ASPECTS, new AspectValue(a.getKey(), a.getValue()));
            }
            // Every aspect output goes to the same spot: x 132 for aspect_combine, x 54 otherwise,
            // both at y 24. When more than one output exists, or the kind is item_aspects, the
            // scroll grid in createRecipeExtras lays them out.
            i = 0; for (Map.Entry<String, Integer> a : new TreeMap<>(r.aspectOutputs()).entrySet())
                b.addSlot(RecipeIngredientRole.OUTPUT, kind.equals("aspect_combine") ? 132 : 54, 24)
                        .setSlotName("aspects/" + i++).addIngredient(ASPECTS, new AspectValue(a.getKey(), a.getValue()));
        }

        @Override public void createRecipeExtras(IRecipeExtrasBuilder b, BrowserRecipe r, IFocusGroup focus) {
            // The handler is added whenever research is non-empty, even when setRecipe added no
            // research slot because the id is missing from the bundled catalog.
            if (BookRecipeViewer.enabled() && !r.research().isEmpty()) {
                JeiRecipeLayout.Position book = JeiRecipeLayout.book(kind);
                b.addInputHandler(new IJeiInputHandler() {
                    @Override public ScreenRectangle getArea() {
                        return new ScreenRectangle(book.x(), book.y(), 18, 18);
                    }

                    @Override public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
                        InputConstants.Key key = input.getKey();
                        // Left click with Ctrl held, either from the input's modifiers or the live keyboard state.
                        if (key.m_84868_() != InputConstants.Type.MOUSE
                                || key.m_84873_() != 0
                                || (input.getModifiers() & 2) == 0
                                && !Screen.m_96637_()) return false;
                        // A simulated input only reports that it would be handled.
                        return input.isSimulate() || JeiResearchLink.open(r);
                    }
                });
            }
            // The cost grid is used only when costs exceed the layout's capacity: crucible uses 3
            // columns by 2 rows at x 28, aspect_combine 4 by 1 at x 8, and other kinds 8 by 2 at x
            // 8. item_aspects always gets a 6-by-5 output grid.
            if (JeiRecipeLayout.infusion(kind) && JeiRecipeLayout.scrollComponents(r.inputs().size()))
                grid(b, "components/", 6, 2, 8, 66);
            if (r.aspectInputs().size() > JeiRecipeLayout.costCapacity(kind))
                grid(b, "cost/", kind.equals("crucible") ? 3 : kind.equals("aspect_combine") ? 4 : 8,
                        kind.equals("aspect_combine") ? 1 : 2, kind.equals("crucible") ? 28 : 8,
                        JeiRecipeLayout.costY(kind));
            if (kind.equals("item_aspects")) grid(b, "aspects/", 6, 5, 54, 24);
            else if (r.aspectOutputs().size() > 1) grid(b, "aspects/", 1, 2, 132, 24);
        }

        /**
         * Gathers slots by name prefix. When no slot matches, no widget is added.
         */
        private static void grid(IRecipeExtrasBuilder b, String prefix, int columns, int visibleRows, int x, int y) {
            List<IRecipeSlotDrawable> slots = b.getRecipeSlots().getSlots().stream()
                    .filter(slot -> slot.getSlotName().orElse("").startsWith(prefix)).toList();
            if (!slots.isEmpty()) b.addScrollGridWidget(slots, columns, visibleRows).setPosition(x, y);
        }

        @Override public void draw(BrowserRecipe r, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
            Font font = Minecraft.m_91087_().f_91062_;
            JeiRecipeArtwork.draw(g, kind);
            if (!BookRecipeViewer.enabled()) JeiResearchLink.draw(g, r);
            if (kind.equals("infusion_enchantment")) {
                // Reads levels from the id segment after "/levels/", which is 8 characters long.
                // For example "x/levels/1/3" gives levels 1 and 3. The code expects ids with at
                // least two segments there.
                String[] levels = r.id().substring(r.id().lastIndexOf("/levels/") + 8).split("/");
                g.m_280614_(font, Component.m_237110_("thaumcraft.jei.enchantment_levels",
                        levels[0], levels[1]), 8, 0, 0x555555, false);
            }
            // An empty item_aspects row shows "unknown" for dynamic rows and "empty" otherwise.
            if (kind.equals("item_aspects") && r.aspectOutputs().isEmpty())
                g.m_280554_(font, Component.m_237115_(r.dynamic() ? "thaumcraft.jei.unknown" : "thaumcraft.jei.empty"),
                        52, 24, 115, 0x555555);
        }

        @Override public List<Component> getTooltipStrings(BrowserRecipe r, IRecipeSlotsView slots, double x, double y) {
            // The book-area tooltip applies only with the viewer off, since the research slot
            // supplies its own tooltip otherwise. The top 12 pixels of enchantment recipes, where
            // the level text is drawn, show the research details.
            if (!BookRecipeViewer.enabled() && JeiRecipeLayout.overBook(kind, x, y)) return JeiResearchLink.tooltip(r);
            if (kind.equals("infusion_enchantment") && y < 12) return JeiResearchLink.details(r);
            return List.of();
        }

        @Override
        public boolean handleInput(BrowserRecipe r, double x, double y, InputConstants.Key key) {
            if (key.m_84868_() != InputConstants.Type.MOUSE
                    || key.m_84873_() != 0
                    || !JeiRecipeLayout.overBook(kind, x, y)) return false;
            // With the book viewer enabled, the research slot's input handler takes the click.
            if (BookRecipeViewer.enabled()) return false;
            return JeiResearchLink.open(r);
        }
    }
}
