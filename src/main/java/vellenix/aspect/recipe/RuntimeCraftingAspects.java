/*
 * Captures a cached snapshot of crafting recipes, reduced to item keys, output counts and lists of
 * ingredient alternatives, for aspect calculation. The snapshot is rebuilt when the server starts
 * with nothing cached, on a datapack sync that names no player or finds the cache empty, and
 * lazily from data() after invalidate(). Each capture also publishes the snapshot, encoded by
 * RuntimeCraftingJson, through ServerAspectData. extract walks the recipes sorted by id and drops
 * any whose output or inputs carry tag data beyond an item's defaults, any with IC2 fluid inputs,
 * and any with no usable ingredients.
 */
package vellenix.aspect.recipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import vellenix.VelleNix;
import vellenix.aspect.sync.ServerAspectData;
import vellenix.compat.recipe.Ic2CraftingInputs;

import thaumcraft.api.config.FeatureRecipes;

@Mod.EventBusSubscriber(modid = "thaumcraft")
public class RuntimeCraftingAspects {
    /**
     * Shared static cache written only by capture; null means nothing has been captured yet or the
     * cache was invalidated.
     */
    private static RecipeAspectData current;

    /**
     * The next data() call rebuilds the snapshot from the running server, if there is one.
     */
    public static void invalidate() {
        current = null;
    }

    public static RecipeAspectData data() {
        // With no server running, the cache stays null and null is returned.
        if (current == null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

            if (server != null) {
                capture(server);
            }
        }

        return current;
    }

    @SubscribeEvent
    public static void started(ServerStartedEvent event) {
        if (current == null) {
            capture(event.getServer());
        }
    }

    /**
     * HIGHEST priority makes Forge run this before lower-priority listeners of the same sync, so
     * they see the refreshed snapshot.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void sync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null || current == null) {
            capture(event.getPlayerList().m_7873_());
        }
    }

    private static void capture(MinecraftServer server) {
        // The cache is assigned before encoding, so the published payload and the value data()
        // returns come from the same extraction.
        current = extract(server.m_129894_(), server.m_206579_());
        ServerAspectData.capture("crafting_aspect_inputs", Map.of(
                ResourceLocation.parse("thaumcraft:runtime"),
                RuntimeCraftingJson.encode(current)));
        VelleNix.LOGGER.info("Captured {} actual crafting-table recipes for aspect calculation", current.recipes().size());
    }

    public static RecipeAspectData extract(RecipeManager manager, RegistryAccess access) {
        TreeMap<String, RecipeAspectData.ItemProperties> items = new TreeMap<>();
        ArrayList<RecipeAspectData.Recipe> recipes = new ArrayList<>();
        // Per-item default tags are computed at most once per extract call and reused for every
        // output and ingredient stack.
        IdentityHashMap<Item, CompoundTag> transportDefaults = new IdentityHashMap<>();
        int fluidPredicates = 0;

        for (Recipe<?> recipe : FeatureRecipes.definitions(manager).stream()
                .filter(r -> r.m_6671_() == RecipeType.f_44107_)
                .sorted(Comparator.comparing(r -> r.m_6423_().toString()))
                .toList()) {
            // A failing recipe is logged and skipped, and the remaining recipes are still
            // processed.
            try {
                ItemStack output = recipe.m_8043_(access).m_41777_();

                if (output.m_41619_() || hasVariantTag(output, transportDefaults) || output.m_41613_() <= 0) {
                    continue;
                }

                // Fluid-input recipes are only counted here and reported in a single log line at
                // the end.
                if (Ic2CraftingInputs.hasFluidInput(recipe)) {
                    fluidPredicates++;
                    continue;
                }

                ArrayList<RecipeAspectData.Ingredient> ingredients = new ArrayList<>();
                boolean supported = true;

                for (Ingredient ingredient : recipe.m_7527_()) {
                    // This shared constant instance is skipped without marking the recipe
                    // unsupported.
                    if (ingredient == Ingredient.f_43901_) {
                        continue;
                    }

                    // Because keys ignore tag data, two stacks of the same item collapse to one
                    // alternative, keeping first-seen order.
                    LinkedHashSet<RecipeAspectData.Key> alternatives = new LinkedHashSet<>();

                    for (ItemStack original : ingredient.m_43908_()) {
                        ItemStack stack = original.m_41777_();

                        if (hasVariantTag(stack, transportDefaults)) {
                            supported = false;
                            break;
                        }

                        if (!stack.m_41619_()) {
                            alternatives.add(key(stack, items));
                        }
                    }

                    // One tagged alternative, or an ingredient with no usable stacks, rejects the
                    // whole recipe; a recipe whose ingredients were all skipped is dropped at the
                    // check below.
                    if (!supported || alternatives.isEmpty()) {
                        supported = false;
                        break;
                    }

                    ingredients.add(new RecipeAspectData.Ingredient(List.copyOf(alternatives), true));
                }

                if (supported && !ingredients.isEmpty()) {
                    recipes.add(new RecipeAspectData.Recipe(
                            RecipeAspectData.Kind.CRAFTING,
                            key(output, items),
                            output.m_41613_(),
                            ingredients,
                            Map.of()));
                }
            } catch (RuntimeException | LinkageError error) {
                VelleNix.LOGGER.warn("Skipping unsupported crafting aspect recipe {}", recipe.m_6423_(), error);
            }
        }

        if (fluidPredicates > 0) {
            VelleNix.LOGGER.info("Excluded {} IC2 fluid-predicate recipes from item-only aspect inference", fluidPredicates);
        }

        return new RecipeAspectData(items, List.of(), recipes);
    }

    /**
     * Registers the item with its crafting remainder as container, overwriting any earlier entry
     * for that id. The container is added only if absent, so its own entry is never replaced. The
     * returned key always uses variant 0.
     */
    private static RecipeAspectData.Key key(ItemStack stack, Map<String, RecipeAspectData.ItemProperties> items) {
        String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        ItemStack remainder = stack.hasCraftingRemainingItem() ? stack.getCraftingRemainingItem() : ItemStack.f_41583_;
        String container = remainder.m_41619_() ? null : ForgeRegistries.ITEMS.getKey(remainder.m_41720_()).toString();
        items.put(id, new RecipeAspectData.ItemProperties(false, true, container));

        if (container != null) {
            items.putIfAbsent(container, new RecipeAspectData.ItemProperties(false, true, null));
        }

        return new RecipeAspectData.Key(id, 0);
    }

    /**
     * Compares a copy of the stack's tag, with a zero Damage entry removed for damageable items,
     * against the item's default. For example, a stack whose only tag is Damage 0 normalizes to an
     * empty tag and returns false.
     */
    private static boolean hasVariantTag(ItemStack stack, Map<Item, CompoundTag> transportDefaults) {
        if (!stack.m_41782_()) {
            return false;
        }

        CompoundTag tag = stack.m_41783_().m_6426_();

        if (stack.m_41763_() && tag.m_128425_("Damage", 99) && tag.m_128451_("Damage") == 0) {
            tag.m_128473_("Damage");
        }

        if (tag.m_128456_()) {
            return false;
        }

        // If a fresh stack holds nothing beyond zero damage, the default is an empty tag.
        // Otherwise it is the fresh stack's share tag, normalized the same way.
        CompoundTag transport = transportDefaults.computeIfAbsent(stack.m_41720_(), item -> {
            ItemStack fresh = new ItemStack(item);
            CompoundTag original = fresh.m_41783_() == null ? new CompoundTag() : fresh.m_41783_().m_6426_();

            if (fresh.m_41763_() && original.m_128451_("Damage") == 0) {
                original.m_128473_("Damage");
            }

            if (original.m_128456_()) {
                return new CompoundTag();
            }

            CompoundTag shared = fresh.getShareTag();
            CompoundTag normalized = shared == null ? new CompoundTag() : shared.m_6426_();

            if (fresh.m_41763_() && normalized.m_128451_("Damage") == 0) {
                normalized.m_128473_("Damage");
            }

            return normalized;
        });

        // Any remaining difference from the default counts as a variant.
        return !tag.equals(transport);
    }

    /**
     * Keeps items and registrations unchanged and drops every CRAFTING-kind recipe, leaving
     * recipes of other kinds.
     */
    public static RecipeAspectData withoutPresetCrafting(RecipeAspectData data) {
        return new RecipeAspectData(
                data.items(),
                data.registrations(),
                data.recipes().stream().filter(r -> r.kind() != RecipeAspectData.Kind.CRAFTING).toList());
    }
}
