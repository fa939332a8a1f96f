// Stand-in for the game's PlacementModifier: turns one position into the positions a placed feature
// runs at. The host reads the game's count, rarity filter, in-square, heightmap and random offset (fixed
// spreads) modifiers from JSON; any other modifier (such as the biome filter) passes its position on unchanged.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public interface PlacementModifier {
    /** getPositions */
    Stream<BlockPos> positions(WorldGenLevel level, RandomSource random, BlockPos pos);

    /** The modifier a placed feature's "placement" entry names. */
    static PlacementModifier read(JsonObject json) {
        return switch (json.get("type").getAsString()) {
            case "minecraft:count" -> {
                int count = json.get("count").getAsInt();
                yield (level, random, pos) -> IntStream.range(0, count).mapToObj(i -> pos);
            }
            case "minecraft:rarity_filter" -> {
                int chance = json.get("chance").getAsInt();
                yield (level, random, pos) -> random.m_188501_() < 1.0F / chance ? Stream.of(pos) : Stream.empty();
            }
            case "minecraft:in_square" -> (level, random, pos) ->
                    Stream.of(pos.m_7918_(random.m_188503_(16), 0, random.m_188503_(16)));
            // Always keeps the position; the game's drops it where the height is at the bottom of
            // the world.
            case "minecraft:heightmap" -> {
                Heightmap.Types type = Heightmap.Types.valueOf(json.get("heightmap").getAsString());
                yield (level, random, pos) -> Stream.of(new BlockPos(pos.m_123341_(),
                        level.m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()));
            }
            case "minecraft:random_offset" -> {
                int xz = json.get("xz_spread").getAsInt(), y = json.get("y_spread").getAsInt();
                yield (level, random, pos) -> Stream.of(pos.m_7918_(xz, y, xz));
            }
            default -> (level, random, pos) -> Stream.of(pos);
        };
    }
}
