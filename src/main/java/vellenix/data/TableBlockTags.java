/*
 * Generates the block tag data for the "thaumcraft" namespace. m_6577_ fills each tag in one pass.
 * It combines fixed block lists, loops over ore indices and woodwork names, and entries taken from
 * TableScanProvider.rules() and EldritchIdentities.all(). stabilizers() supplies the block list
 * used for the InfusionLayout.STABILIZERS tag. noteMaterials() sorts blocks into the three
 * ArcaneEarListening material tags.
 */
package vellenix.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.content.ArcaneEarListening;
import vellenix.content.CrucibleBlock;
import vellenix.content.ExcavationFocusItem;
import vellenix.content.InfusionLayout;
import vellenix.content.LegacyOreBlock;
import vellenix.content.PortableHoleFocusItem;
import vellenix.content.ShardType;
import vellenix.content.TCArcane;
import vellenix.content.TCCleansing;
import vellenix.content.TCEldritch;
import vellenix.content.TCTables;
import vellenix.content.WandBookCreation;
import vellenix.content.WardingBarrierBlock;

/**
 * Holds no state of its own; every tag is built from static registries and helper lists each time
 * m_6577_ runs.
 */
public class TableBlockTags extends BlockTagsProvider {
    public TableBlockTags(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, ExistingFileHelper helper) {
        // Passes "thaumcraft" as the namespace, so the generated tag files go under that
        // namespace.
        super(output, lookup, "thaumcraft", helper);
    }

    @Override
    protected void m_6577_(HolderLookup.Provider lookup) {
        // The bookshelf tag takes one vanilla block and the platform's bookshelves tag as a nested
        // tag reference, so blocks in that shared tag count as well.
        m_206424_(WandBookCreation.BOOKSHELVES).m_255245_(Blocks.f_50078_).m_206428_(Tags.Blocks.BOOKSHELVES);
        m_206424_(BlockTags.f_144280_).m_255245_(TCArcane.MAGIC_BOX.get());
        m_206424_(ArcaneEarListening.WOOD).m_255245_(TCArcane.MAGIC_BOX.get());

        // Fills the rock, glass and wood material tags; the next line then nests the whole rock
        // tag inside FAST_MATERIAL as a tag reference.
        noteMaterials();
        m_206424_(ExcavationFocusItem.FAST_MATERIAL).m_255179_(ExcavationMaterials.vanilla()).m_206428_(ArcaneEarListening.ROCK);
        // Runs over eight ore indices, 0 to 7, and the normal and deepslate variant of each, so
        // sixteen ore blocks are tagged here.
        for (int i = 0; i < 8; i++) for (var b : List.of(TCArcane.ore(i), TCArcane.deepslateOre(i))) {
            m_206424_(BlockTags.f_144282_).m_255245_(b);
            // Only the first and last index, 0 and 7, join this extra vanilla tag; indices 1 to 6
            // skip it.
            if (i == 0 || i == 7) {
                m_206424_(BlockTags.f_144285_).m_255245_(b);
            }
            // Each index gets its own tag, named by LegacyOreBlock.tag(i). Every ore also joins
            // the shared forge:ores tag.
            m_206424_(BlockTags.create(ResourceLocation.parse(LegacyOreBlock.tag(i)))).m_255245_(b);
            m_206424_(BlockTags.create(ResourceLocation.parse("forge:ores"))).m_255245_(b);
        }
        m_206424_(BlockTags.f_144282_).m_255179_(
                TCArcane.OBSIDIAN_TOTEM.get(),
                TCArcane.OBSIDIAN_NODE_TOTEM.get(),
                TCArcane.METAL_GRATE.get(),
                TCArcane.TRAVEL_PAVING.get(),
                TCArcane.WARDING_PAVING.get());
        m_206424_(BlockTags.f_278411_).m_255245_(TCArcane.WARDING_BARRIER.get());
        // The cosmetic builder is kept in a local so the two loops below and the tallow line all
        // add to the same tag.
        var cosmetic = m_206424_(WardingBarrierBlock.LEGACY_COSMETIC);
        // The null check on the legacy key comes first because some rules carry no key, and
        // calling item() on a missing key would fail.
        for (var rule : TableScanProvider.rules()) if (rule.target().legacyKey() != null && rule.target().legacyKey().item().equals("Thaumcraft:blockCosmeticSolid")) {
            cosmetic.m_255245_(ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(rule.block())));
        }
        // Eldritch identities map to block ids by prefixing "thaumcraft:" to their name. Only
        // block entries whose legacy group is "blockCosmeticSolid" join the cosmetic tag.
        for (var e : EldritchIdentities.all()) if (e.block() && e.legacy().equals("blockCosmeticSolid")) {
            cosmetic.m_255245_(ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse("thaumcraft:" + e.name())));
        }
        cosmetic.m_255245_(TCCleansing.TALLOW_BLOCK.get());
        m_206424_(BlockTags.f_144282_).m_255245_(TCArcane.THAUMIUM_BLOCK.get());
        m_206424_(BlockTags.f_144282_).m_255245_(TCArcane.GOLEM_FETTER.get());
        m_206424_(BlockTags.f_13079_).m_255179_(TCArcane.THAUMIUM_BLOCK.get(), TCArcane.GOLEM_FETTER.get());
        m_206424_(BlockTags.create(ResourceLocation.parse("forge:storage_blocks/thaumium"))).m_255245_(TCArcane.THAUMIUM_BLOCK.get());
        m_206424_(BlockTags.create(ResourceLocation.parse("forge:storage_blocks"))).m_255245_(TCArcane.THAUMIUM_BLOCK.get());
        m_206424_(BlockTags.f_144282_).m_255245_(TCCleansing.TALLOW_BLOCK.get());
        // Every eldritch block except those named with a "loot_" prefix joins this vanilla tag. Of
        // these, only the ones whose legacy group is "blockEldritch" also go on the portable hole
        // blacklist.
        for (var e : EldritchIdentities.all()) if (e.block() && !e.name().startsWith("loot_")) {
            var block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse("thaumcraft:" + e.name()));
            m_206424_(BlockTags.f_144282_).m_255245_(block);
            if (e.legacy().equals("blockEldritch")) m_206424_(PortableHoleFocusItem.BLACKLIST).m_255245_(block);
        }
        m_206424_(BlockTags.f_13031_).m_255245_(TCEldritch.SLAB.get());
        m_206424_(BlockTags.f_13030_).m_255245_(TCEldritch.STAIRS.get());
        // Each block from stabilizers() is added separately to the infusion stabilizers tag. That
        // tag gets more entries by id at the dye color loop further down.
        stabilizers().forEach(b -> m_206424_(InfusionLayout.STABILIZERS).m_255245_(b));

        m_206424_(BlockTags.f_144282_).m_255179_(
                TCArcane.INFERNAL_FURNACE.get(),
                TCArcane.ADVANCED_ALCHEMY_FURNACE.get(),
                TCArcane.ADVANCED_ALCHEMICAL_CONSTRUCT.get(),
                TCArcane.ALCHEMICAL_CONSTRUCT.get(),
                TCArcane.MNEMONIC_MATRIX.get(),
                TCArcane.THAUMATORIUM.get());
        m_206424_(PortableHoleFocusItem.BLACKLIST).m_255245_(TCArcane.INFERNAL_FURNACE.get());
        // Every woodwork block joins one shared vanilla tag. It then joins one of three more,
        // chosen by the end of its name.
        for (var id : TCArcane.woodworkNames()) {
            var block = TCArcane.woodwork(id);
            m_206424_(BlockTags.f_144280_).m_255245_(block);
            // The name suffix picks the tag. For example, an id ending in "planks" takes the first
            // tag and one ending in "slab" takes the second. Any other id, such as one ending in
            // "stairs", falls through to the third.
            m_206424_(id.endsWith("planks") ? BlockTags.f_13090_ : id.endsWith("slab") ? BlockTags.f_13097_ : BlockTags.f_13096_).m_255245_(block);
        }
        m_206424_(BlockTags.f_13106_).m_255179_(TCArcane.GREATWOOD_LOG.get(), TCArcane.SILVERWOOD_LOG.get(), TCArcane.SILVERWOOD_NODE_LOG.get());
        m_206424_(BlockTags.f_13105_).m_255179_(TCArcane.GREATWOOD_LOG.get(), TCArcane.SILVERWOOD_LOG.get(), TCArcane.SILVERWOOD_NODE_LOG.get());
        m_206424_(BlockTags.f_144280_).m_255179_(TCArcane.GREATWOOD_LOG.get(), TCArcane.SILVERWOOD_LOG.get(), TCArcane.SILVERWOOD_NODE_LOG.get());
        m_206424_(BlockTags.f_13035_).m_255179_(TCArcane.GREATWOOD_LEAVES.get(), TCArcane.SILVERWOOD_LEAVES.get());
        m_206424_(BlockTags.f_13104_).m_255179_(TCArcane.GREATWOOD_SAPLING.get(), TCArcane.SILVERWOOD_SAPLING.get());
        m_206424_(CrucibleBlock.BELLOWS).m_255245_(TCArcane.BELLOWS.get());
        m_206424_(BlockTags.f_144280_).m_255245_(TCArcane.BELLOWS.get());
        m_206424_(BlockTags.f_144280_).m_255179_(TCArcane.LEVITATOR.get(), TCArcane.ARCANE_EAR.get());
        m_206424_(BlockTags.f_144280_).m_255179_(TCArcane.ARCANE_BORE_BASE.get(), TCArcane.ARCANE_BORE.get());
        m_206424_(BlockTags.f_144282_).m_255179_(TCArcane.ARCANE_LAMP.get(), TCArcane.GROWTH_LAMP.get(), TCArcane.FERTILITY_LAMP.get(), TCArcane.AMBER_BLOCK.get());
        m_206424_(BlockTags.f_144282_).m_255245_(TCArcane.CRUCIBLE.get());
        m_206424_(BlockTags.f_144282_).m_255179_(TCArcane.ALEMBIC.get(), TCArcane.ALCHEMY_FURNACE.get());
        m_206424_(BlockTags.f_144282_).m_255179_(
                TCArcane.ALCHEMY_CENTRIFUGE.get(),
                TCArcane.ESSENTIA_CRYSTALLIZER.get(),
                TCArcane.ESSENTIA_RESERVOIR.get(),
                TCArcane.ARCANE_SPA.get(),
                TCArcane.FLUX_SCRUBBER.get(),
                TCArcane.ARCANE_DOOR.get(),
                TCArcane.WARDED_GLASS.get());
        m_206424_(BlockTags.f_144280_).m_255179_(TCArcane.ARCANE_PRESSURE_PLATE.get(), TCArcane.DECONSTRUCTION_TABLE.get(), TCArcane.HUNGRY_CHEST.get());
        // Tags three loot blocks, indices 0 to 2, all built with the first argument set to true.
        for (int i = 0; i < 3; i++) m_206424_(BlockTags.f_144280_).m_255245_(TCEldritch.loot(true, i));
        TCArcane.essentiaTubes().forEach(t -> m_206424_(BlockTags.f_144282_).m_255245_(t));
        m_206424_(BlockTags.f_144282_).m_255245_(TCArcane.ARCANE_PEDESTAL.get());
        m_206424_(BlockTags.f_144282_).m_255179_(TCArcane.INFUSION_MATRIX.get(), TCArcane.INFUSION_PILLAR.get(), TCArcane.INFUSION_PILLAR_TOP.get());
        // Adds one botania flower id for each DyeColor value. These entries go in by resource id
        // rather than by a Block object, so no such block has to be registered while the data is
        // built.
        for (var color : DyeColor.values()) {
            m_206424_(InfusionLayout.STABILIZERS).m_176839_(ResourceLocation.parse("botania:" + color.m_41065_() + "_shiny_flower"));
        }

        // The portable hole blacklist collects two vanilla tags, four vanilla blocks and five
        // thaumcraft block ids given by name. The loop below adds four twilightforest ids.
        m_206424_(PortableHoleFocusItem.BLACKLIST)
                .m_206428_(BlockTags.f_13038_)
                .m_206428_(BlockTags.f_13103_)
                .m_255179_(
                        Blocks.f_50039_,
                        Blocks.f_50032_,
                        Blocks.f_50040_,
                        Blocks.f_50110_)
                .m_176839_(ResourceLocation.parse("thaumcraft:eldritch"))
                .m_176839_(ResourceLocation.parse("thaumcraft:eldritch_portal"))
                .m_176839_(ResourceLocation.parse("thaumcraft:flux_goo"))
                .m_176839_(ResourceLocation.parse("thaumcraft:flux_gas"))
                .m_176839_(ResourceLocation.parse("thaumcraft:arcane_furnace"));
        for (var name : List.of("giant_obsidian", "giant_cobblestone", "giant_log", "giant_leaves")) {
            m_206424_(PortableHoleFocusItem.BLACKLIST).m_176839_(ResourceLocation.parse("twilightforest:" + name));
        }
        m_206424_(BlockTags.f_144280_).m_255179_(TCTables.TABLE.get(), TCArcane.BLOCK.get());

        m_206424_(BlockTags.f_144282_).m_255179_(
                TCArcane.VIS_RELAY.get(),
                TCArcane.WORKBENCH_CHARGER.get(),
                TCArcane.WAND_PEDESTAL.get(),
                TCArcane.WAND_PEDESTAL_FOCUS.get(),
                TCArcane.NODE_STABILIZER.get(),
                TCArcane.ADVANCED_NODE_STABILIZER.get(),
                TCArcane.NODE_CONVERTER.get(),
                TCArcane.FOCAL_BLOCK.get(),
                TCArcane.ARCANE_STONE.get(),
                TCArcane.ARCANE_STONE_BRICKS.get(),
                TCArcane.ARCANE_STONE_SLAB.get(),
                TCArcane.ARCANE_STONE_STAIRS.get());
        // The arcane stone slab and stairs are also placed in the same two vanilla slab and stairs
        // tags used for the eldritch slab and stairs above.
        m_206424_(BlockTags.f_13031_).m_255245_(TCArcane.ARCANE_STONE_SLAB.get());
        m_206424_(BlockTags.f_13030_).m_255245_(TCArcane.ARCANE_STONE_STAIRS.get());
    }

    /**
     * Builds the list as: one eldritch crystal, sixteen candles (indices 0 to 15), one crystal for
     * each ShardType, then ten vanilla blocks. List.copyOf returns a list that cannot be changed,
     * and it throws if any element is null.
     */
    static List<Block> stabilizers() {
        var b = new ArrayList<Block>();
        b.add(TCEldritch.CRYSTAL.get());
        for (int i = 0; i < 16; i++) b.add(TCArcane.candle(i));
        for (var t : ShardType.values()) b.add(TCArcane.crystal(t));
        b.addAll(List.of(
                Blocks.f_50310_,
                Blocks.f_50311_,
                Blocks.f_50312_,
                Blocks.f_50313_,
                Blocks.f_50314_,
                Blocks.f_50315_,
                Blocks.f_50316_,
                Blocks.f_50317_,
                Blocks.f_50318_,
                Blocks.f_50319_));
        return List.copyOf(b);
    }

    // Sorts blocks into the arcane ear's rock, glass and wood material tags by their legacy item key.
    private void noteMaterials() {
        // All three builders are taken at the start so the rule loop can hand each block to
        // whichever one its legacy key picks.
        var rock = m_206424_(ArcaneEarListening.ROCK);
        var glass = m_206424_(ArcaneEarListening.GLASS);
        var wood = m_206424_(ArcaneEarListening.WOOD);
        var done = new HashSet<String>();
        for (var rule : TableScanProvider.rules()) {
            var key = rule.target().legacyKey();
            // Rules without a legacy key are skipped. done.add returns false for a block id
            // already seen, so each block is sorted only once and the first matching rule decides
            // its tag.
            if (key == null || !done.add(rule.block())) continue;
            // Nine legacy keys map to rock, three to glass and four to wood. For example, a rule
            // with key "Thaumcraft:blockJar" gives glass. Any key not listed yields null, and that
            // block is left out of all three tags.
            var target = switch (key.item()) {
                case "Thaumcraft:blockArcaneFurnace",
                        "Thaumcraft:blockCosmeticSolid",
                        "Thaumcraft:blockCosmeticOpaque",
                        "Thaumcraft:blockCosmeticSlabStone",
                        "Thaumcraft:blockCustomOre",
                        "Thaumcraft:blockEldritch",
                        "Thaumcraft:blockStoneDevice",
                        "Thaumcraft:blockStairsArcaneStone",
                        "Thaumcraft:blockStairsEldritch" -> rock;
                case "Thaumcraft:blockCrystal",
                        "Thaumcraft:blockJar",
                        "Thaumcraft:blockMirror" -> glass;
                case "Thaumcraft:blockTable",
                        "Thaumcraft:blockWoodenDevice",
                        "Thaumcraft:blockChestHungry",
                        "Thaumcraft:blockLootCrate" -> wood;
                default -> null;
            };
            if (target != null) target.m_255245_(ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(rule.block())));
        }
        // These blocks are added by hand to the material tags, apart from the rule scan. Blocks
        // also reached through the rules may end up listed twice.
        rock.m_255179_(
                TCArcane.AMBER_BLOCK.get(),
                TCArcane.INFUSION_PILLAR.get(),
                TCArcane.INFUSION_PILLAR_TOP.get(),
                TCArcane.WARDED.get(),
                TCArcane.PORTABLE_HOLE.get(),
                TCEldritch.VOID.get());
        glass.m_255245_(TCArcane.NODE_JAR.get());
        // One crystal for each ShardType goes into the glass tag; stabilizers() also lists the
        // same crystals.
        for (var shard : ShardType.values()) glass.m_255245_(TCArcane.crystal(shard));
        wood.m_255179_(
                TCArcane.LEVITATOR.get(),
                TCArcane.ARCANE_EAR.get(),
                TCArcane.ARCANE_BORE.get(),
                TCArcane.ARCANE_BORE_BASE.get(),
                TCArcane.GREATWOOD_LOG.get(),
                TCArcane.SILVERWOOD_LOG.get(),
                TCArcane.SILVERWOOD_NODE_LOG.get());
        // Every woodwork block is counted as wood here, with the same names that m_6577_ sorts
        // into planks, slab and the third tag.
        for (var name : TCArcane.woodworkNames()) wood.m_255245_(TCArcane.woodwork(name));
    }
}
