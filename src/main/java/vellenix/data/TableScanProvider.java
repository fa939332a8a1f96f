package vellenix.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import vellenix.aspect.item.BlockScanMapping;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.content.LegacyOreBlock;
import vellenix.content.DeepslateOreBlock;

/**
 * Writes the block scan mapping of the mod's own blocks: each block scans as the legacy item whose
 * metadata it was, so it has that item's aspects and shares its scan memory.
 */
public class TableScanProvider implements DataProvider {
    // Legacy item, then its blocks by metadata. An empty name is a block given elsewhere, or one
    // that scans as no old block.
    private static final Map<String, List<String>> LEGACY = Map.ofEntries(
            Map.entry("blockCosmeticSolid", List.of("", "obsidian_totem", "travel_paving_stone",
                    "warding_paving_stone", "thaumium_block", "", "arcane_stone", "arcane_stone_bricks",
                    "obsidian_node_totem", "golem_fetter")),
            Map.entry("blockCosmeticOpaque", List.of("", "", "warded_glass")),
            Map.entry("blockCosmeticSlabStone", List.of("arcane_stone_slab")),
            Map.entry("blockStairsArcaneStone", List.of("arcane_stone_stairs")),
            Map.entry("blockStoneDevice", List.of("alchemy_furnace", "arcane_pedestal", "infusion_matrix",
                    "focal_manipulator", "wand_pedestal", "wand_pedestal_focus", "node_stabilizer",
                    "advanced_node_stabilizer", "node_converter", "arcane_spa", "flux_scrubber")),
            Map.entry("blockArcaneFurnace", List.of("infernal_furnace")),
            Map.entry("blockJar", List.of("essentia_jar", "brain_jar", "", "void_jar")),
            Map.entry("blockMirror", List.of("item_mirror", "", "", "", "", "", "essentia_mirror")),
            Map.entry("blockTable", List.of("table", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "deconstruction_table", "arcane_workbench")),
            Map.entry("blockWoodenDevice", List.of("bellows", "", "arcane_pressure_plate")),
            Map.entry("blockChestHungry", List.of("hungry_chest")));

    private final PackOutput output;

    public TableScanProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Ores first, then the legacy items in name order; one rule per block. The eldritch blocks keep
     * their old identities apart (EldritchIdentities), and the tallow block is a cleansing block.
     */
    static List<BlockScanMapping.Rule> rules() {
        var rules = new ArrayList<BlockScanMapping.Rule>();
        // Ore index i maps both its stone and deepslate form to blockCustomOre metadata i, so the
        // two scan alike.
        for (int i = 0; i < LegacyOreBlock.COUNT; i++) {
            rules.add(rule(LegacyOreBlock.path(i), "blockCustomOre", i));
            rules.add(rule(DeepslateOreBlock.name(i), "blockCustomOre", i));
        }
        // Map.ofEntries has no fixed iteration order, so names are sorted to keep the rule list
        // and the written file the same on every run.
        LEGACY.keySet().stream().sorted().forEach(item -> {
            var blocks = LEGACY.get(item);
            // The list position is the metadata. An empty name only holds its place, so
            // warded_glass at position 2 of blockCosmeticOpaque maps to metadata 2.
            for (int metadata = 0; metadata < blocks.size(); metadata++) {
                if (!blocks.get(metadata).isEmpty()) {
                    rules.add(rule(blocks.get(metadata), item, metadata));
                }
            }
        });
        return rules;
    }

    private static BlockScanMapping.Rule rule(String block, String legacy, int metadata) {
        // Block ids take the lower-case thaumcraft namespace, while the legacy item key keeps its
        // capital "Thaumcraft:".
        return new BlockScanMapping.Rule("thaumcraft:" + block, Map.of(),
                new BlockScanMapping.Target(null, new RecipeAspectData.Key("Thaumcraft:" + legacy, metadata)));
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // Every rule goes into one file, data/thaumcraft/block_scan_targets/thaumcraft.json in the
        // data pack.
        return DataProvider.m_253162_(cache, BlockScanMapping.encode(rules()),
                output.m_247566_(PackOutput.Target.DATA_PACK).resolve("thaumcraft/block_scan_targets/thaumcraft.json"));
    }

    @Override
    public String m_6055_() {
        return "TC4 block scan targets";
    }
}
