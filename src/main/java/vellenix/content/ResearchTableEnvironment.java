/*
 * Answers the bonus rules' questions about a research table's surroundings by reading the live
 * level around one fixed position. Each call to at turns one offset block into a
 * ResearchTableBonuses.Source. It checks this mod's own blocks first, then the enchant power
 * bonus, then the tag and class rules in nativeSource, and the first match wins. Nothing is
 * cached, so every answer reflects the world at the moment of the call. The static vanilla helper
 * runs a registry id through the same nativeSource rules without needing a level.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractSkullBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.research.ResearchTableBonuses;

/** Reads the blocks around a research table that feed its bonus rules. */
public class ResearchTableEnvironment implements ResearchTableBonuses.Environment {
    /**
     * Both fields are fixed at construction, and every query offsets from pos within level.
     */
    private final Level level;
    private final BlockPos pos;

    public ResearchTableEnvironment(Level level, BlockPos pos) {
        this.level = level; this.pos = pos;
    }

    @Override public int tableY() { return pos.m_123342_(); }
    @Override public int height() { return level.m_141928_(); }
    @Override public int minimumHeight() { return level.m_141937_(); }

    /**
     * True only when all three level checks agree: the first call on level is false, the reading
     * at pos.m_7494_() is under 4, and the last check on that same position is false. Any one of
     * them failing makes the whole result false.
     */
    @Override public boolean darkCoveredNight() {
        return !level.m_46461_() && level.m_46803_(pos.m_7494_()) < 4
            && !level.m_45527_(pos.m_7494_());
    }

    @Override public ResearchTableBonuses.Source at(int dx, int dy, int dz) {
        BlockPos other = pos.m_7918_(dx, dy, dz);
        // Positions rejected by level.m_46805_ yield NONE before any block state is read.
        if (!level.m_46805_(other)) return ResearchTableBonuses.Source.NONE;
        BlockState state = level.m_8055_(other);
        Block block = state.m_60734_();
        // Only metadata 1 to 6 counts, and it shifts down by one into primal. Metadata 1 gives aer
        // and 3 gives aqua, each at strength 20, while 0 or 7 falls through to the later checks.
        if (block instanceof LegacyOreBlock ore && ore.metadata() >= 1 && ore.metadata() <= 6) {
            return ResearchTableBonuses.Source.primal(primal(ore.metadata() - 1), 20);
        }
        // Crystal metadata indexes primal directly with no shift and gives half the ore strength.
        // BALANCED is excluded, and any other metadata outside 0 to 5 would throw from primal.
        if (block instanceof CrystalClusterBlock crystal && crystal.type() != ShardType.BALANCED) {
            return ResearchTableBonuses.Source.primal(primal(crystal.type().metadata()), 10);
        }
        if (block instanceof BrainJarBlock) return ResearchTableBonuses.Source.brainJar();
        if (block instanceof LiquidDeathBlock || block instanceof PureWaterBlock) {
            return ResearchTableBonuses.Source.primal("aqua", 15);
        }
        if (block instanceof TallowCandleBlock) return ResearchTableBonuses.Source.primal("ordo", 20);
        // Any positive enchant power bonus counts as a bookshelf. It runs after the mod blocks so
        // those keep their own sources.
        if (state.getEnchantPowerBonus(level, other) > 0F) return ResearchTableBonuses.Source.bookshelf();
        return nativeSource(state);
    }

    /**
     * Maps indices 0 to 5 to the six primal names and throws IllegalArgumentException for any
     * other value.
     */
    private static String primal(int metadata) {
        return switch (metadata) {
            case 0 -> "aer";      case 1 -> "ignis";
            case 2 -> "aqua";     case 3 -> "terra";
            case 4 -> "ordo";     case 5 -> "perditio";
            default -> throw new IllegalArgumentException("Invalid legacy primal metadata");
        };
    }

    /**
     * Unknown ids give NONE. Known ones are judged on the block's m_49966_ state alone, so any
     * rule that depends on state sees only that single state.
     */
    static ResearchTableBonuses.Source vanilla(String id) {
        Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(id));
        return block == null ? ResearchTableBonuses.Source.NONE : nativeSource(block.m_49966_());
    }

    /**
     * Rules are tried in order and the first hit wins. A state matching both the first tag and a
     * later rule counts as a bookshelf, and one matching both the terra and ignis checks yields
     * terra.
     */
    private static ResearchTableBonuses.Source nativeSource(BlockState state) {
        Block block = state.m_60734_();
        if (state.m_204336_(BlockTags.f_278384_)) {
            return ResearchTableBonuses.Source.bookshelf();
        }
        if (state.m_204336_(BlockTags.f_144274_) || block instanceof FarmBlock)
            return ResearchTableBonuses.Source.primal("terra", 20);
        if (state.m_204336_(BlockTags.f_13076_) || state.m_60819_().m_205070_(FluidTags.f_13132_))
            return ResearchTableBonuses.Source.primal("ignis", 20);
        if (state.m_60819_().m_205070_(FluidTags.f_13131_))
            return ResearchTableBonuses.Source.primal("aqua", 15);
        // Redstone wire, diode, piston, trip wire, torch, lever, skull and flower pot classes,
        // plus three tags, all give ordo at 20.
        if (state.m_204336_(BlockTags.f_13034_) || state.m_204336_(BlockTags.f_13093_)
            || state.m_204336_(BlockTags.f_13082_) || block instanceof FlowerPotBlock
            || block instanceof AbstractSkullBlock || block instanceof TorchBlock || block instanceof LeverBlock
            || block instanceof RedStoneWireBlock || block instanceof DiodeBlock || block instanceof PistonBaseBlock
            || block instanceof PistonHeadBlock || block instanceof MovingPistonBlock || block instanceof TripWireBlock
            || block instanceof TripWireHookBlock) return ResearchTableBonuses.Source.primal("ordo", 20);
        return ResearchTableBonuses.Source.NONE;
    }
}
