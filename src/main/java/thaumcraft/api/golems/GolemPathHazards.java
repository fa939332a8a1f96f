/*
 * Answers whether golem pathing treats a block state as a hazard: it does when the state carries
 * the thaumcraft:golem_path_hazards block tag or when any predicate passed to register matches it.
 */
package thaumcraft.api.golems;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks golems never walk into or onto: the golem_path_hazards tag and whatever add-ons name. */
public final class GolemPathHazards {
    private static final TagKey<Block> TAG = BlockTags.create(ResourceLocation.parse("thaumcraft:golem_path_hazards"));
    private static final List<Predicate<BlockState>> EXTRA = new CopyOnWriteArrayList<>();

    private GolemPathHazards() {}

    public static void register(Predicate<BlockState> hazard) { EXTRA.add(hazard); }

    public static boolean contains(BlockState state) {
        // The tag check runs first and short-circuits, then the predicates run in registration
        // order and stop at the first match.
        return state.m_204336_(TAG) || EXTRA.stream().anyMatch(hazard -> hazard.test(state));
    }
}
