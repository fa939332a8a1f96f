// Stand-in for the game's WeatheringCopper: the oxidation stages of the vanilla copper blocks, found by
// their ids (an unwaxed copper block's id is its stage prefix and its shape).
package net.minecraft.world.level.block;

import com.google.common.base.Suppliers;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public interface WeatheringCopper {
    /** Each unwaxed copper block to its next oxidation stage. */
    Supplier<BiMap<Block, Block>> NEXT = Suppliers.memoize(() -> {
        // The vanilla copper blocks are registered with the game's blocks.
        Blocks.f_152575_.getClass();
        List<String> stages = List.of("", "exposed_", "weathered_", "oxidized_");
        BiMap<Block, Block> next = HashBiMap.create();
        for (String shape : List.of("copper", "cut_copper", "cut_copper_stairs", "cut_copper_slab")) {
            for (int stage = 0; stage + 1 < stages.size(); stage++) {
                Optional<Block> from = block(stages.get(stage), shape);
                Optional<Block> to = block(stages.get(stage + 1), shape);
                // A pair is left out when either id is unregistered, unlike the game's fixed
                // table.
                if (from.isPresent() && to.isPresent()) {
                    next.put(from.get(), to.get());
                }
            }
        }
        return next;
    });

    private static Optional<Block> block(String stage, String shape) {
        ResourceLocation id = new ResourceLocation("minecraft",
            stage.isEmpty() && shape.equals("copper") ? "copper_block" : stage + shape);
        return ForgeRegistries.BLOCKS.containsKey(id) ? Optional.of(ForgeRegistries.BLOCKS.getValue(id)) : Optional.empty();
    }

    /** getPrevious: the earlier stage of an unwaxed copper block */
    static Optional<Block> m_154890_(Block block) {
        return Optional.ofNullable(NEXT.get().inverse().get(block));
    }

    /** getPrevious: the earlier stage's block with the same state values */
    static Optional<BlockState> m_154899_(BlockState state) {
        return m_154890_(state.m_60734_()).map(previous -> previous.m_152465_(state));
    }

    /** getNext: the next stage of an unwaxed copper block */
    static Optional<Block> m_154904_(Block block) {
        return Optional.ofNullable(NEXT.get().get(block));
    }
}
