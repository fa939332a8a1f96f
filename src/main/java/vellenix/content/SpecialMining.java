package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** Dowsing: raw metal a block drops comes out as that metal's native cluster. */
public final class SpecialMining {
    private SpecialMining() {}

    /**
     * The drop as clusters, one per raw metal, or the drop unchanged when no cluster matches it.
     * Fortune is already in the drop's count from the loot, so it changes nothing here.
     */
    public static ItemStack apply(ItemStack drop, int fortune, RandomSource random) {
        for (ClusterType type : ClusterType.values()) {
            // The first cluster type whose raw-material tag holds the drop wins, and the count
            // carries over one to one.
            if (drop.m_204117_(ItemTags.create(ResourceLocation.parse("forge:raw_materials/" + type.metal())))) {
                return new ItemStack(TCItems.cluster(type), drop.m_41613_());
            }
        }
        // No match returns the same stack that came in.
        return drop;
    }
}
