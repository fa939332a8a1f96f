/*
 * World-generation feature that plants a short column of obsidian totems on suitable ground, with
 * an aura node partway up or on top. Placement starts one block below the height given by
 * LegacySurfaceHeight and hands off to generate. generate settles onto an accepted soil block,
 * checks there is room and that the column fits the height limits, then stacks the tile, the
 * totems and the node.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class ObsidianTotemFeature extends Feature<NoneFeatureConfiguration> {
    public ObsidianTotemFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override
    public boolean m_142674_(final FeaturePlaceContext<NoneFeatureConfiguration> context) {
        var origin = context.m_159777_();
        int groundY = LegacySurfaceHeight.at(context.m_159774_(), origin.m_123341_(), origin.m_123343_()) - 1;
        return generate(context.m_159774_(), new BlockPos(origin.m_123341_(), groundY, origin.m_123343_()), context.m_225041_());
    }

    /**
     * Air and three specific plant blocks count as replaceable in every placement check here.
     */
    private static boolean clear(final BlockState state) {
        return state.m_60795_() || state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50035_);
    }

    public static boolean generate(final WorldGenLevel level, BlockPos ground, final RandomSource random) {
        // Descend through foliage until grass or the bottom of the world is reached
        if (level.m_8055_(ground).m_204336_(BlockTags.f_13035_)) {
            // Stops at the first grass block or at the minimum build height, whichever comes
            // first.
            while (ground.m_123342_() > level.m_141937_()
                    && !level.m_8055_(ground).m_60713_(Blocks.f_50440_)) ground = ground.m_7495_();
        }
        // A single plant block on top is stepped through, so the tile replaces the soil beneath
        // it.
        if (level.m_8055_(ground).m_60713_(Blocks.f_50125_) || level.m_8055_(ground).m_60713_(Blocks.f_50034_)
                || level.m_8055_(ground).m_60713_(Blocks.f_50035_)) ground = ground.m_7495_();
        var soil = level.m_8055_(ground);
        if (!(soil.m_60713_(Blocks.f_50440_) || soil.m_60713_(Blocks.f_49992_) || soil.m_60713_(Blocks.f_50493_)
                || soil.m_60713_(Blocks.f_50069_) || soil.m_60713_(Blocks.f_50134_))
                || !clear(level.m_8055_(ground.m_7494_()))
                || level.m_151570_(ground) || level.m_151570_(ground.m_6630_(5))) return false;

        level.m_7731_(ground, TCEldritch.OBSIDIAN_TILE.get().m_49966_(), 3);
        // Up to four totems stack above the tile and stop early at the first block that isn't
        // clear; generate still returns true in that case.
        for (int i = 1; i < 5 && clear(level.m_8055_(ground.m_6630_(i))); i++) {
            var pos = ground.m_6630_(i);
            level.m_7731_(pos, TCArcane.OBSIDIAN_TOTEM.get().at(level, pos), 3);
            // From the second totem up, each level has a one-in-four chance of being overwritten
            // by the node totem, which ends the column; a hit at i = 2 leaves one plain totem
            // under the node.
            if (i > 1 && random.m_188503_(4) == 0) { placeNode(level, pos, random); return true; }
            // If no roll hits by the fourth totem, the node goes on top at ground+5 when that spot
            // is clear; otherwise the column gets no node.
            if (i == 4 && clear(level.m_8055_(ground.m_6630_(5)))) placeNode(level, ground.m_6630_(5), random);
        }
        return true;
    }

    private static void placeNode(final WorldGenLevel level, final BlockPos pos,
                                  final RandomSource random) {
        level.m_7731_(pos, TCArcane.OBSIDIAN_NODE_TOTEM.get().at(level, pos), 3);
        AuraNodeGeneration.createRandom(level, pos, random, false, true, false);
    }
}
