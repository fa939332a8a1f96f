package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

/** The eldritch blocks' models; their loot, the urns' and crates' by rarity, is the other half. */
public class EldritchResources extends JsonFilesProvider {
    /**
     * Indexed by rarity 0 to 2, so the loot loop's bound of three depends on this list having
     * three entries.
     */
    private static final List<String> BAGS = List.of("loot_bag_common", "loot_bag_uncommon", "loot_bag_rare");

    public EldritchResources(PackOutput output, ExistingFileHelper helper) {
        super(output, "TC4 eldritch resources");
    }

    /**
     * Every identity marked as a block, looked up as thaumcraft:<name>, in the order
     * EldritchIdentities.all() gives.
     */
    static List<Block> blocks() {
        return EldritchIdentities.all().stream().filter(EldritchIdentities.Entry::block)
                .map(entry -> ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse("thaumcraft:" + entry.name()))).toList();
    }

    @Override
    void files(Map<String, JsonElement> files) {
        blocks().forEach(block -> blockModels(files, block));
    }

    /**
     * An urn or a crate of rarity r gives the bag of its rarity and, from a second pool, r + 1 coins,
     * three nuggets or a knowledge fragment; a crate draws from that pool twice.
     */
    static DataProvider loot(PackOutput output) {
        return new JsonFilesProvider(output, "TC4 eldritch loot") {
            @Override
            void files(Map<String, JsonElement> files) {
                for (String kind : List.of("urn", "crate")) {
                    // This writes six tables, loot_urn_0 through loot_crate_2.
                    for (int rarity = 0; rarity < 3; rarity++) {
                        // Coins take rarity + 1 as both bounds, so a rarity-2 urn or crate gives
                        // exactly three coins when that entry is drawn.
                        files.put("data/thaumcraft/loot_tables/blocks/loot_" + kind + "_" + rarity + ".json",
                                ModernLootProvider.table("minecraft:block",
                                        ModernLootProvider.pool(1, ModernLootProvider.item("thaumcraft:" + BAGS.get(rarity), 1, 1, 1)),
                                        ModernLootProvider.pool(kind.equals("crate") ? 2 : 1,
                                                ModernLootProvider.item("thaumcraft:gold_coin", 3, rarity + 1, rarity + 1),
                                                ModernLootProvider.item("minecraft:gold_nugget", 2, 3, 3),
                                                ModernLootProvider.item("thaumcraft:knowledge_fragment", 1, 1, 1))));
                    }
                }
            }
        };
    }
}
