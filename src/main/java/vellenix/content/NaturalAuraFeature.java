/*
 * Generation feature that first lets NaturalGenerationRules claim ore placement. Only if that is
 * not claimed, and the dimension is not one of the two excluded built-ins or the Outer Lands, and
 * the biome has the checked tag, does it run the built-in ores. Every call then queues the chunk
 * with a seed in NaturalAuraQueue, which builds aura structures later on the server tick.
 */
package vellenix.content;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import thaumcraft.api.worldgen.NaturalGenerationRules;

public class NaturalAuraFeature extends Feature<NoneFeatureConfiguration> {
    public NaturalAuraFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        boolean oreClaimed = NaturalGenerationRules.generateOres(context);
        WorldGenLevel level = context.m_159774_();
        ResourceKey<Level> dimension = level.m_6018_().m_46472_();
        ChunkPos chunk = new ChunkPos(context.m_159777_());
        // A separate random is seeded from the context random, and its next long becomes the
        // queued seed, so the deferred pass replays a seeded random for this chunk.
        RandomSource random = RandomSource.m_216335_(context.m_225041_().m_188505_());
        if (!oreClaimed && !dimension.equals(Level.f_46429_) && !dimension.equals(Level.f_46430_)
                && !dimension.equals(TCEldritch.OUTER_LANDS)
                && level.m_204166_(context.m_159777_()).m_203656_(BiomeTags.f_215817_)) {
            NaturalOreGeneration.generate(level, chunk, random, true);
        }
        NaturalAuraQueue.enqueue(level.m_6018_(), chunk, random.m_188505_());
        // Reports success even when nothing was placed here.
        return true;
    }
}
