/*
 * Checks AuraNodeGeneration.survey against a block-by-block recount of an 11×11×11 cube around
 * four centres, each on a chunk edge or a build-height limit. For each centre it builds the
 * ProtoChunks the cube touches and fills them with a repeating cycle of five block states. It then
 * surveys twice through a proxy WorldGenLevel, once with every chunk and once with one chunk
 * removed. The proxy serves only height limits and chunk lookups from the shared cache and counts
 * the lookups. The survey must therefore stay within those calls, never fetch a missing chunk and
 * use at most four lookups.
 */
package vellenix.content;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class NodeSurveyServerTests {
    @GameTest(template = "wand_test_empty")
    public static void sectionSurveyMatchesReferenceAtBoundaries(final GameTestHelper helper) {
        var world = helper.m_177100_();
        var biome = world.m_9598_().m_175515_(Registries.f_256952_);
        int cases = 0;
        for (BlockPos center : List.of(new BlockPos(0, 64, 0), new BlockPos(-16, 63, -16),
                new BlockPos(15, -64, 15), new BlockPos(-1, 319, -1))) {
            var cache = new HashMap<ChunkPos, ProtoChunk>();
            // The >> 4 shift rounds negative coordinates down, so every centre spans exactly two
            // chunks per axis and four chunks in all; for x = -16 the range is (-21 >> 4) = -2 to
            // (-11 >> 4) = -1, and for x = 0 it is -1 to 0.
            for (int chunkX = (center.m_123341_() - 5) >> 4; chunkX <= (center.m_123341_() + 5) >> 4; chunkX++) {
                for (int chunkZ = (center.m_123343_() - 5) >> 4; chunkZ <= (center.m_123343_() + 5) >> 4; chunkZ++) {
                    var pos = new ChunkPos(chunkX, chunkZ);
                    cache.put(pos, new ProtoChunk(pos, UpgradeData.f_63320_, world, biome, null));
                }
            }
            var blocks = List.of(Blocks.f_50016_.m_49966_(), Blocks.f_49990_.m_49966_(),
                    Blocks.f_49991_.m_49966_(), Blocks.f_50069_.m_49966_(),
                    Blocks.f_50050_.m_49966_());
            // index advances only for positions inside the world's height range, so the five-state
            // cycle runs on across chunk borders but skips layers cut off by a height limit.
            int index = 0;
            for (BlockPos cursor : BlockPos.m_121940_(center.m_7918_(-5, -5, -5), center.m_7918_(5, 5, 5))) {
                if (!world.m_151570_(cursor)) {
                    cache.get(new ChunkPos(cursor)).m_6978_(cursor, blocks.get(index++ % blocks.size()), false);
                }
            }
            for (boolean partial : List.of(false, true)) {
                // The second pass drops whichever chunk the HashMap iterates first, leaving a hole
                // the survey has to skip.
                if (partial) cache.remove(cache.keySet().iterator().next());
                final int[] reads = {0};
                // Minimal region stub: only height limits and chunk lookups are expected from the survey
                var region = (WorldGenLevel) Proxy.newProxyInstance(
                        WorldGenLevel.class.getClassLoader(), new Class<?>[]{WorldGenLevel.class},
                        (proxy, method, args) -> switch (method.getName()) {
                            // Both spellings of each method name are matched, so the stub answers
                            // whichever form the interface method carries at runtime.
                            case "m_141937_", "getMinBuildHeight" -> world.m_141937_();
                            case "m_151558_", "getMaxBuildHeight" -> world.m_151558_();
                            case "m_7232_", "hasChunk" -> cache.containsKey(new ChunkPos((Integer) args[0], (Integer) args[1]));
                            case "m_6522_", "m_6325_", "getChunk" -> {
                                reads[0]++;
                                var chunk = cache.get(new ChunkPos((Integer) args[0], (Integer) args[1]));
                                // A request for a removed chunk fails the test instead of
                                // returning null, so the survey must consult hasChunk before
                                // asking for a chunk.
                                if (chunk == null) throw new AssertionError("Requested unavailable chunk");
                                yield chunk;
                            }
                            // Any other call also fails, which limits the survey to height limits,
                            // hasChunk and getChunk.
                            default -> throw new AssertionError("Unexpected world access: " + method);
                        });
                int water = 0;
                int lava = 0;
                int stone = 0;
                int leaves = 0;
                for (BlockPos cursor : BlockPos.m_121940_(center.m_7918_(-5, -5, -5), center.m_7918_(5, 5, 5))) {
                    var chunk = cache.get(new ChunkPos(cursor));
                    // The reference skips the removed chunk and out-of-height positions, which is
                    // what the survey should also skip.
                    if (chunk == null || world.m_151570_(cursor)) continue;
                    var state = chunk.m_8055_(cursor);
                    if (state.m_60713_(Blocks.f_49990_)) water++;
                    else if (state.m_60713_(Blocks.f_49991_)) lava++;
                    else if (state.m_60713_(Blocks.f_50069_)) stone++;
                    // The leaves tag is tested outside the else-if chain, so one state can add to
                    // both a block tally and leaves.
                    if (state.m_204336_(BlockTags.f_13035_)) leaves++;
                }
                var expected = new AuraNodeGeneration.Environment(water, lava, stone, leaves);
                helper.m_246336_(AuraNodeGeneration.survey(region, center).equals(expected),
                        "Counts preserved at " + center + ", partial=" + partial);
                // reads is a one-element array so the proxy lambda can increment it; four matches
                // the number of chunks built per centre.
                helper.m_246336_(reads[0] <= 4, "At most four chunk lookups per survey");
                cases++;
            }
        }
        // Four centres times two passes give eight cases.
        helper.m_246336_(cases == 8, "Positive/negative chunk edges and both height limits covered");
        helper.m_177412_();
    }
}
