/*
 * Works out the aspect amounts for an item stack by trying sources in a fixed order. The order is:
 * ItemAspectProviders, editor overrides, NBT-sensitive direct rules, casting wands, two
 * potion-keyed items, items identified by a recipe key, and finally the ordinary path. The
 * ordinary path combines the recipe base, stored aspects, equipment bonus rules and enchantments
 * through StackAspectBonuses. The equipment bonus resolver is shared static state: Reload rebuilds
 * it from item_bonus_aspects files, server stop clears it, and tag updates clear its tag cache.
 * identity and scanHash produce the key and hash that tell stacks apart for scanning.
 */
package vellenix.aspect.item;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.content.CastingWandItem;
import vellenix.content.EssentiaMirrorItem;
import vellenix.content.ItemMirrorItem;
import vellenix.content.SinisterStoneItem;
import vellenix.content.StoredAspectItem;

import thaumcraft.api.aspects.EnchantmentAspects;
import thaumcraft.api.aspects.ItemAspectProviders;

public class ItemStackAspects {
    /**
     * volatile so that a resolver assigned in Reload is seen by other threads. It is null before
     * the first reload and after a server stop.
     */
    private static volatile ItemAspectResolver equipment;
    private ItemStackAspects() {}
    public static void addReloadListener(AddReloadListenerEvent event){event.addListener(new Reload());}
    public static void stopped(net.minecraftforge.event.server.ServerStoppedEvent event) {equipment = null;}
    public static void tagsUpdated() {
        // Read once into a local so that a stop nulling the field between the check and the call
        // cannot cause a NullPointerException.
        var current = equipment;
        if (current != null) current.clearTagCache();
    }
    public static Optional<AspectAmounts> resolve(ItemStack stack) {return resolve(stack, ItemAspectAccess.SERVER);}
    public static Optional<AspectAmounts> resolve(ItemStack stack, ItemAspectAccess access) {return resolve(stack, access, false);}
    public static Optional<AspectAmounts> resolveForScan(ItemStack stack) {return resolve(stack, ItemAspectAccess.SERVER, true);}
    /**
     * scanning makes StoredAspectItem stacks report scanAspects instead of storedAspects, and it
     * is also passed on to the providers.
     */
    public static Optional<AspectAmounts> resolve(ItemStack stack, ItemAspectAccess access, boolean scanning) {
        var extension = ItemAspectProviders.resolve(new ItemAspectProviders.Query(stack, access, scanning));
        // A provider that reports handled decides the result outright, even when its aspects are
        // empty.
        if (extension.handled()) return extension.aspects();
        if (!stack.m_41619_()) {
            var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            // Editor overrides are returned as is, without StackAspectBonuses, so enchantments and
            // stored aspects add nothing to them.
            var edited = access.direct().editorOverride(
                    id,
                    tag -> stack.m_204117_(ItemTags.create(new ResourceLocation(tag))),
                    stack.m_41783_()
            );
            if (edited.isPresent()) return edited;
            // Items with NBT rules skip the recipe base. The direct rule match for this stack's
            // tags and NBT is the base, defaulting to empty, with stored, equipment and
            // enchantment bonuses layered on.
            if (access.direct().hasNbtRules(id)) {
                Predicate<String> tags = tag -> stack.m_204117_(ItemTags.create(new ResourceLocation(tag)));
                var base = access.direct().resolve(id, tags, stack.m_41783_()).orElseGet(AspectAmounts::new);
                var contained = stack.m_41720_() instanceof StoredAspectItem item ? (scanning ? item.scanAspects(stack) : item.storedAspects(stack)) : null;
                var extra = access.equipment().resolve(id, tags, stack.m_41783_()).orElse(null);
                return Optional.of(new StackAspectBonuses(access.catalog()).apply(base, contained, extra, enchantments(stack)));
            }
        }
        // Wand example: rod craftCost 10 and cap craftCost 5 give a total of 15, adding 7
        // praecantatio and 5 instrumentum. Each bonus caps at 64, reached at totals of 128 and 192
        // respectively.
        if (stack.m_41720_() instanceof CastingWandItem wand) {
            var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            var base = access.baseSession().base(id, new RecipeAspectData.Key("Thaumcraft:WandCasting", wand.legacyMetadata(stack))).orElseGet(AspectAmounts::new).copy();
            var total = wand.rod(stack).craftCost + wand.cap(stack).craftCost;
            base.merge(access.catalog().require("praecantatio"), Math.min(64, total / 2));
            base.merge(access.catalog().require("instrumentum"), Math.min(64, total / 3));
            return Optional.of(new StackAspectBonuses(access.catalog()).apply(base, null, null, enchantments(stack)));
        }
        if (stack.m_150930_(Items.f_42589_)
                || stack.m_150930_(Items.f_42736_)) {
            // An absent potion key returns empty rather than falling through to the ordinary path.
            return access.potionKey(stack).map(key -> new StackAspectBonuses(access.catalog()).apply(access.recipeObject(key), null, null, enchantments(stack)));
        }
        if (stack.m_150930_(Items.f_42573_)
                || stack.m_41720_() instanceof SpawnEggItem
                || stack.m_41720_() instanceof EssentiaMirrorItem
                || stack.m_41720_() instanceof ItemMirrorItem
                || stack.m_41720_() instanceof SinisterStoneItem) {
            var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            // These items take their base from the recipe key, not the id alone. A missing base is
            // passed as null, and an absent identity returns empty.
            return identity(stack, access).map(key -> new StackAspectBonuses(access.catalog()).apply(
                    access.baseSession().base(id, key).orElse(null), null, null, enchantments(stack)));
        }
        return ordinary(stack, access, scanning);
    }

    public static Optional<RecipeAspectData.Key> identity(ItemStack stack) {return identity(stack, ItemAspectAccess.SERVER);}
    public static Optional<RecipeAspectData.Key> identity(ItemStack stack, ItemAspectAccess access) {
        if (stack.m_41619_()) return Optional.empty();
        if (stack.m_41720_() instanceof SinisterStoneItem) return Optional.of(new RecipeAspectData.Key("Thaumcraft:ItemCompassStone", SinisterStoneItem.legacyMetadata(stack)));
        // Both mirror kinds share the blockMirror name and differ only by their legacy metadata.
        if (stack.m_41720_() instanceof ItemMirrorItem) return Optional.of(new RecipeAspectData.Key("Thaumcraft:blockMirror", ItemMirrorItem.legacyMetadata(stack)));
        if (stack.m_41720_() instanceof EssentiaMirrorItem) return Optional.of(new RecipeAspectData.Key("Thaumcraft:blockMirror", EssentiaMirrorItem.legacyMetadata(stack)));
        if (stack.m_41720_() instanceof CastingWandItem wand) return Optional.of(new RecipeAspectData.Key("Thaumcraft:WandCasting", wand.legacyMetadata(stack)));
        if (stack.m_150930_(Items.f_42589_) || stack.m_150930_(Items.f_42736_)) return access.potionKey(stack);
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        // Only f_42573_ stacks pass the value from MapItem.m_151131_; others pass null. A null
        // stackKey becomes empty.
        return Optional.ofNullable(access.identity().stackKey(id, stack.m_150930_(Items.f_42573_) ? MapItem.m_151131_(stack) : null, access.spawnEggs()));
    }
    public static OptionalInt scanHash(ItemStack stack) {return scanHash(stack, ItemAspectAccess.SERVER);}
    public static OptionalInt scanHash(ItemStack stack, ItemAspectAccess access) {
        if (!stack.m_41619_()) {
            var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            Predicate<String> tags = tag -> stack.m_204117_(ItemTags.create(new ResourceLocation(tag)));
            var nbt = access.direct().nbtIdentity(id, tags, stack.m_41783_());
            var extra = access.equipment().nbtIdentity(id, tags, stack.m_41783_());
            // When either resolver reports an NBT identity, the hash covers
            // id:nbt:<nbt>:bonus:<extra>. Stacks of one item that differ in matching NBT therefore
            // hash apart.
            if (!nbt.isEmpty() || !extra.isEmpty()) return OptionalInt.of((id + ":nbt:" + nbt + ":bonus:" + extra).hashCode());
        }
        var identity = identity(stack, access);
        if (identity.isPresent()) return OptionalInt.of(access.identity().scanHash(identity.get()));
        if (stack.m_41619_()) return OptionalInt.empty();
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        // Items without a key still hash as id plus ":-1" when a direct rule or an enchantment
        // exists; otherwise there is nothing to scan.
        return access.direct().contains(id) || !enchantments(stack).isEmpty() ? OptionalInt.of((id + ":-1").hashCode()) : OptionalInt.empty();
    }
    public static Optional<AspectAmounts> ordinary(ItemStack stack) {return ordinary(stack, ItemAspectAccess.SERVER);}
    public static Optional<AspectAmounts> ordinary(ItemStack stack, ItemAspectAccess access) {return ordinary(stack, access, false);}
    private static Optional<AspectAmounts> ordinary(ItemStack stack, ItemAspectAccess access, boolean scanning) {
        if (stack.m_41619_()) return Optional.empty();
        var equipmentResolver = access.equipment();
        if (equipmentResolver == null) throw new IllegalStateException("Equipment aspect data has not loaded");
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        var base = access.baseSession();
        var enchantments = enchantments(stack);
        // Returns empty only when no source could contribute: no recipe key, crafting item, direct
        // rule, equipment rule or enchantment.
        if (base.identity().recipeKey(id) == null && !base.hasCraftingItem(id) && !access.direct().contains(id) && !equipmentResolver.contains(id)
                && enchantments.isEmpty()) return Optional.empty();
        var contained = stack.m_41720_() instanceof StoredAspectItem item ? (scanning ? item.scanAspects(stack) : item.storedAspects(stack)) : null;
        return Optional.of(new StackAspectBonuses(access.catalog()).apply(base.base(id).orElse(null), contained,
                equipmentResolver.resolve(id, tag -> stack.m_204117_(ItemTags.create(new ResourceLocation(tag))),
                        stack.m_41783_()).orElse(null), enchantments));
    }

    public static ItemAspectResolver equipmentResolver() {
        var current = equipment;
        if (current == null) throw new IllegalStateException("Equipment aspect data has not loaded");
        return current;
    }
    private static List<StackAspectBonuses.EnchantmentContribution> enchantments(ItemStack stack) {
        var levels = new ArrayList<StackAspectBonuses.EnchantmentContribution>();
        if (stack.m_41782_()) {
            // f_42690_ stacks are read from StoredEnchantments and all other stacks from
            // Enchantments.
            var name = stack.m_150930_(Items.f_42690_)
                    ? "StoredEnchantments"
                    : "Enchantments";
            var list = stack.m_41783_().m_128437_(name, 10);
            for (int i = 0; i < list.size(); i++) {
                var entry = list.m_128728_(i);
                var id = ResourceLocation.m_135820_(entry.m_128461_("id"));
                var level = entry.m_128448_("lvl");
                // Entries are skipped when m_135820_ gives a null id, when the level is zero or
                // below, or when the id is absent from the Forge enchantment registry.
                if (id != null && level > 0 && ForgeRegistries.ENCHANTMENTS.containsKey(id)) {
                    levels.add(new StackAspectBonuses.EnchantmentContribution(EnchantmentAspects.special(id.toString()), level));
                }
            }
        }
        return List.copyOf(levels);
    }
    private static class Reload extends SimpleJsonResourceReloadListener {
        Reload(){super(new Gson(),"item_bonus_aspects");}
        @Override protected void m_5787_(Map<ResourceLocation,com.google.gson.JsonElement> files, net.minecraft.server.packs.resources.ResourceManager manager, ProfilerFiller profiler){
            var rules=new ArrayList<ItemAspectRule>();
            // Files are sorted by location before decoding, so the rule list has the same order on
            // every reload whatever the map's iteration order.
            files.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e->rules.addAll(ItemAspectJson.decodeKnown(e.getValue(), TCAspects.catalog(), AspectRegistryTargets::item)));
            // The whole resolver is replaced in one assignment, so callers never see a half-built
            // rule set.
            equipment=new ItemAspectResolver(rules, TCAspects.catalog(), true, vellenix.aspect.recipe.InferenceLimits.server(), AspectRegistryTargets.itemTags());
            // The raw files are captured under the same directory name alongside the decoded
            // rules.
            vellenix.aspect.sync.ServerAspectData.capture("item_bonus_aspects", files);
            VelleNix.LOGGER.info("Loaded {} legacy equipment aspect bonus rules",equipment.ruleCount());
        }
    }
}
