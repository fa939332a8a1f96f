package vellenix.data;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.content.LegacyOreBlock;
import vellenix.content.MaterialType;
import vellenix.content.ShardType;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;

/**
 * The models of every other block of the mod, those no resource class of its own covers; the
 * essentia tubes' models join up apart. The other half is the same blocks' loot, tubes included.
 */
public class TableResources extends JsonFilesProvider {
    public TableResources(PackOutput output, ExistingFileHelper helper) {
        super(output, "TC4 block resources");
    }

    /** The mod's blocks in id order, less those of the domain resource classes. */
    static List<Block> blocks() {
        // These blocks get their models and loot from their own classes. Leaving them out here
        // means each block is written once, not twice.
        var claimed = new HashSet<Block>();
        claimed.addAll(EldritchResources.blocks());
        claimed.addAll(TaintResources.blocks());
        claimed.addAll(CleansingResources.blocks());
        claimed.addAll(UtilityDeviceResources.blocks());
        claimed.addAll(ArcaneLampResources.blocks());
        claimed.addAll(ArcaneBoreResources.blocks());
        claimed.add(TCArcane.GOLEM_FETTER.get());
        return ForgeRegistries.BLOCKS.getKeys().stream().filter(id -> id.m_135827_().equals("thaumcraft")).sorted()
                .map(ForgeRegistries.BLOCKS::getValue).filter(block -> !claimed.contains(block)).toList();
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // Tubes stay in blocks(), so they still get loot below, but their models are made apart.
        var tubes = TCArcane.essentiaTubes();
        blocks().stream().filter(block -> !tubes.contains(block)).forEach(block -> blockModels(files, block));
    }

    static DataProvider loot(PackOutput output) {
        return new JsonFilesProvider(output, "TC4 block loot") {
            // Ore metadata 0 drops the ore block itself and 7 drops amber. Any other metadata m
            // drops the shard at ShardType index m - 1, so metadata 1 gives the first shard type.
            @Override
            void files(Map<String, JsonElement> files) {
                // An infused stone gives its element's shard and amber ore its amber; cinnabar comes out whole.
                blocks().forEach(block -> drops(files, block, !(block instanceof LegacyOreBlock ore) || ore.metadata() == 0 ? block.m_5456_()
                        : ore.metadata() == 7 ? TCItems.material(MaterialType.AMBER) : TCItems.shard(ShardType.values()[ore.metadata() - 1])));
                // Leaves give their sapling one time in twenty, as the game's leaves do without shears.
                for (Block leaves : List.of(TCArcane.GREATWOOD_LEAVES.get(), TCArcane.SILVERWOOD_LEAVES.get())) {
                    String id = ForgeRegistries.BLOCKS.getKey(leaves).m_135815_();
                    // The sapling path comes from the leaves path, x_leaves becoming x_sapling.
                    // Weights 1 against an empty 19 give one sapling in 20 breaks.
                    files.put("data/thaumcraft/loot_tables/blocks/" + id + ".json", ModernLootProvider.table("minecraft:block", ModernLootProvider.pool(1,
                            ModernLootProvider.item("thaumcraft:" + id.replace("leaves", "sapling"), 1, 1, 1), ModernLootProvider.empty(19))));
                }
            }
        };
    }
}
