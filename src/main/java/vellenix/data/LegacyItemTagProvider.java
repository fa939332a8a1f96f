/*
 * Declares the item tags of the thaumcraft namespace at data generation time. The constructor maps
 * each item to its registry key through ForgeRegistries, and orElseThrow makes any item without a
 * key fail the run. m_6577_ places items from TCItems, TCArcane and several content enums into
 * vanilla ItemTags entries and into forge, curios and thaumcraft tags made with ItemTags.create.
 * Category tags such as the ore, cluster, nugget, material and shard tags are also nested under a
 * parent tag with m_206428_, so the parent covers every member of its categories.
 */
package vellenix.data;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.content.ClusterType;
import vellenix.content.ElementalRingType;
import vellenix.content.LegacyOreBlock;
import vellenix.content.LegacyRepairEnchantment;
import vellenix.content.MaterialType;
import vellenix.content.MundaneBaubleType;
import vellenix.content.NuggetType;
import vellenix.content.RepairableItem;
import vellenix.content.RunicBaubleType;
import vellenix.content.ShardType;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;

public class LegacyItemTagProvider extends IntrinsicHolderTagsProvider<Item> {
    public LegacyItemTagProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup,
                                 ExistingFileHelper helper) {
        super(output, Registries.f_256913_, lookup,
                item -> ForgeRegistries.ITEMS.getResourceKey(item).orElseThrow(), "thaumcraft", helper);
    }

    @Override
    protected void m_6577_(HolderLookup.Provider lookup) {
        // Every entry of PRIMAL_ARROWS joins ItemTags.f_13161_; repeated m_206424_ calls for one
        // key extend the same tag.
        TCItems.PRIMAL_ARROWS.forEach(arrow -> m_206424_(ItemTags.f_13161_).m_255245_(arrow.get()));
        m_206424_(ItemTags.f_271207_).m_255245_(TCItems.ELEMENTAL_AXE.get());
        var repairable = m_206424_(LegacyRepairEnchantment.REPAIRABLE);
        var hotbarRepair = m_206424_(LegacyRepairEnchantment.HOTBAR);
        // Scans every registered item, not just this mod's, so any RepairableItem joins
        // REPAIRABLE; those whose allowHotbarRepair() is true also join HOTBAR, which is therefore
        // always a subset of REPAIRABLE.
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof RepairableItem repair) {
                repairable.m_255245_(item);
                if (repair.allowHotbarRepair()) {
                    hotbarRepair.m_255245_(item);
                }
            }
        }
        m_206424_(ItemTags.create(ResourceLocation.parse("forge:storage_blocks")))
                .m_255245_(TCArcane.THAUMIUM_BLOCK.get().m_5456_());
        // For each ore index 0 to 7, the items of both the normal and the deepslate block join
        // that index's LegacyOreBlock.tag(ore) tag and the shared forge:ores tag, giving 16
        // additions to forge:ores.
        for (int ore = 0; ore < 8; ore++) {
            for (var block : List.of(TCArcane.ore(ore), TCArcane.deepslateOre(ore))) {
                Item item = block.m_5456_();
                m_206424_(ItemTags.create(ResourceLocation.parse(LegacyOreBlock.tag(ore)))).m_255245_(item);
                m_206424_(ItemTags.create(ResourceLocation.parse("forge:ores"))).m_255245_(item);
            }
        }
        // Candle variants 0 to 15 all share the one thaumcraft:tallow_candles tag.
        for (int i = 0; i < 16; i++) {
            m_206424_(ItemTags.create(ResourceLocation.parse("thaumcraft:tallow_candles"))).m_255245_(TCItems.candle(i));
        }
        for (String name : TCArcane.woodworkNames()) {
            // The tag is chosen by name suffix: a name ending in planks goes to ItemTags.f_13168_,
            // one ending in slab goes to ItemTags.f_13175_, and any other name goes to
            // ItemTags.f_13174_. For example, "x_slab" lands in f_13175_.
            m_206424_(name.endsWith("planks") ? ItemTags.f_13168_ : name.endsWith("slab") ? ItemTags.f_13175_ : ItemTags.f_13174_)
                    .m_255245_(TCItems.woodwork(name));
        }
        m_206424_(ItemTags.f_13182_).m_255179_(TCItems.GREATWOOD_LOG.get(), TCItems.SILVERWOOD_LOG.get());
        m_206424_(ItemTags.f_13181_).m_255179_(TCItems.GREATWOOD_LOG.get(), TCItems.SILVERWOOD_LOG.get());
        m_206424_(ItemTags.f_13143_).m_255179_(TCItems.GREATWOOD_LEAVES.get(), TCItems.SILVERWOOD_LEAVES.get());
        m_206424_(ItemTags.f_13180_).m_255179_(TCItems.GREATWOOD_SAPLING.get(), TCItems.SILVERWOOD_SAPLING.get());
        // Each runic bauble goes to the curios tag named by its slot, so a type whose slot() is
        // "ring" lands in curios:ring.
        for (var type : RunicBaubleType.values()) {
            m_206424_(ItemTags.create(ResourceLocation.parse("curios:" + type.slot()))).m_255245_(TCItems.runicBauble(type));
        }
        for (var type : ElementalRingType.values()) {
            m_206424_(ItemTags.create(ResourceLocation.parse("curios:ring"))).m_255245_(TCItems.elementalRing(type));
        }
        m_206424_(ItemTags.create(ResourceLocation.parse("curios:necklace"))).m_255179_(TCItems.LESSER_VIS_AMULET.get(), TCItems.VIS_AMULET.get());
        m_206424_(ItemTags.create(ResourceLocation.parse("curios:head"))).m_255245_(TCItems.GOGGLES.get());
        m_206424_(ItemTags.f_13139_).m_255245_(TCItems.ARCANE_STONE_SLAB.get());
        m_206424_(ItemTags.f_13138_).m_255245_(TCItems.ARCANE_STONE_STAIRS.get());
        for (var type : MundaneBaubleType.values()) {
            m_206424_(ItemTags.create(ResourceLocation.parse("curios:" + type.slot()))).m_255245_(TCItems.bauble(type));
        }
        for (var type : ClusterType.values()) {
            // Each cluster joins its own category tag from type.tag(), and that category is then
            // nested inside forge:clusters.
            TagKey<Item> category = ItemTags.create(ResourceLocation.parse(type.tag()));
            m_206424_(category).m_255245_(TCItems.cluster(type));
            m_206424_(ItemTags.create(ResourceLocation.parse("forge:clusters"))).m_206428_(category);
        }
        for (var type : NuggetType.values()) {
            // Nugget types whose tag() is empty get no tag at all and are left out of
            // forge:nuggets.
            type.tag().ifPresent(tag -> {
                TagKey<Item> category = ItemTags.create(ResourceLocation.parse(tag));
                m_206424_(category).m_255245_(TCItems.nugget(type));
                m_206424_(ItemTags.create(ResourceLocation.parse("forge:nuggets"))).m_206428_(category);
            });
        }
        for (var type : MaterialType.values()) {
            for (String name : type.tags()) {
                TagKey<Item> category = ItemTags.create(ResourceLocation.parse(name));
                m_206424_(category).m_255245_(TCItems.material(type));
                // Nest sub-tags such as "forge:ingots/x" under their parent tag
                int separator = name.indexOf('/');
                // Only the first slash counts: "a:b/c/d" nests under "a:b". A name without a slash
                // (index -1) or one starting with a slash (index 0) stays un-nested.
                if (separator > 0) {
                    m_206424_(ItemTags.create(ResourceLocation.parse(name.substring(0, separator))))
                            .m_206428_(category);
                }
            }
        }
        m_206424_(ItemTags.create(ResourceLocation.parse("curios:belt")))
                .m_255179_(TCItems.FOCUS_POUCH.get(), TCItems.HOVER_GIRDLE.get());
        m_206424_(ItemTags.create(ResourceLocation.parse("forge:raw_fishes")))
                .m_255179_(Items.f_42526_, Items.f_42527_, Items.f_42528_, Items.f_42529_);
        var allShards = m_206424_(ItemTags.create(ResourceLocation.parse("thaumcraft:shards")));
        var oreShards = m_206424_(ItemTags.create(ResourceLocation.parse("forge:shards")));
        // Every shard joins thaumcraft:shards. Every type except BALANCED also gets
        // forge:shards/<material>, nested in forge:shards, so a type whose material() is "x"
        // yields forge:shards/x. BALANCED appears only in thaumcraft:shards.
        for (var type : ShardType.values()) {
            allShards.m_255245_(TCItems.shard(type));
            if (type != ShardType.BALANCED) {
                TagKey<Item> category = ItemTags.create(ResourceLocation.parse("forge:shards/" + type.material()));
                m_206424_(category).m_255245_(TCItems.shard(type));
                oreShards.m_206428_(category);
            }
        }
    }
}
