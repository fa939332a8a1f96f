// Stand-in for the game's TreeFeatures: the keys of the game's huge mushroom features, which the host
// registers with a plain huge mushroom of its own: a stem four to six blocks tall under a cap, flat
// and seven wide for the brown mushroom, a five-wide dome for the red one, on dirt, grass, podzol or
// mycelium, where every block it needs is free.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.ForgeRegistries;

public final class TreeFeatures {
    /** HUGE_BROWN_MUSHROOM */
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_195121_ = register("huge_brown_mushroom", Blocks.f_50180_, true);
    /** HUGE_RED_MUSHROOM */
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_195122_ = register("huge_red_mushroom", Blocks.f_50181_, false);

    private TreeFeatures() {
    }

    private static ResourceKey<ConfiguredFeature<?, ?>> register(String name, Block cap, boolean flat) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        // Registers the feature as the class loads, while the game's class only holds the keys and
        // builds its features in a bootstrap step.
        ForgeRegistries.CONFIGURED_FEATURES.register(id, new ConfiguredFeature<>(new HugeMushroom(cap, flat), NoneFeatureConfiguration.f_67816_));
        return ResourceKey.m_135785_(Registries.f_256911_, id);
    }

    private static final class HugeMushroom extends Feature<NoneFeatureConfiguration> {
        private final Block cap;
        private final boolean flat;

        HugeMushroom(Block cap, boolean flat) {
            super(NoneFeatureConfiguration.f_67815_);
            this.cap = cap;
            this.flat = flat;
        }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
            WorldGenLevel level = context.m_159774_();
            BlockPos base = context.m_159777_();
            // The game doubles this height one time in twelve, but this stub never does.
            int height = 4 + context.m_225041_().m_188503_(3);
            int radius = flat ? 3 : 2;
            BlockState soil = level.m_8055_(base.m_7495_());
            if (!soil.m_60713_(Blocks.f_50493_) && !soil.m_60713_(Blocks.f_50440_) && !soil.m_60713_(Blocks.f_50599_)
                    && !soil.m_60713_(Blocks.f_50195_) || level.m_151570_(base.m_6630_(height + 1))) {
                return false;
            }
            for (int y = 0; y <= height; y++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        BlockPos pos = base.m_7918_(x, y, z);
                        if ((y < height - (flat ? 0 : 2) ? x == 0 && z == 0 : inCap(x, y - height, z)) && !free(level, pos)) {
                            return false;
                        }
                    }
                }
            }
            for (int y = 0; y < height; y++) {
                level.m_7731_(base.m_6630_(y), Blocks.f_50182_.m_49966_(), 2);
            }
            for (int y = flat ? height : height - 2; y <= height; y++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        if (inCap(x, y - height, z) && !(x == 0 && z == 0 && y < height)) {
                            // Places each block's default state, unlike the game, which sets the
                            // face properties of its cap and stem blocks.
                            level.m_7731_(base.m_7918_(x, y, z), cap.m_49966_(), 2);
                        }
                    }
                }
            }
            return true;
        }

        /** The flat cap is one layer without its corners; the dome's two lower layers are its rim. */
        private boolean inCap(int x, int y, int z) {
            int radius = flat ? 3 : 2;
            boolean corner = Math.abs(x) == radius && Math.abs(z) == radius;
            if (flat) {
                return y == 0 && !corner;
            }
            return y == 0 ? Math.abs(x) < radius && Math.abs(z) < radius : (Math.abs(x) == radius || Math.abs(z) == radius) && !corner;
        }

        private static boolean free(WorldGenLevel level, BlockPos pos) {
            BlockState state = level.m_8055_(pos);
            return state.m_60795_() || state.m_247087_() || state.m_204336_(net.minecraft.tags.BlockTags.f_13035_);
        }
    }
}
