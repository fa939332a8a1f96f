/*
 * Decides whether a block state counts as a heat source for the crucible. soul accepts states in
 * the soul-crucible-heat block tag, or states whose fluid is in the matching fluid tag, unless the
 * state carries the boolean property f_61443_ set to false. vanilla and heated build on it, so a
 * state that passes soul or vanilla always passes heated.
 */
package vellenix.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;

public class CrucibleHeat {
    /**
     * The block tag and fluid tag share one id in separate registries, so a single data entry name
     * serves both blocks and fluids.
     */
    public static final TagKey<Block> BLOCKS = TagKey.m_203882_(Registries.f_256747_,
            ResourceLocation.parse("thaumcraft:soul_crucible_heat"));
    public static final TagKey<Fluid> FLUIDS = TagKey.m_203882_(Registries.f_256808_,
            ResourceLocation.parse("thaumcraft:soul_crucible_heat"));

    public static boolean soul(BlockState state) {
        // A state that lacks the f_61443_ property passes the second clause, so only an explicit
        // false value excludes it.
        return (state.m_204336_(BLOCKS) || state.m_60819_().m_205070_(FLUIDS))
                && (!state.m_61138_(BlockStateProperties.f_61443_) || state.m_61143_(BlockStateProperties.f_61443_));
    }

    /**
     * Because && binds tighter than ||, the block f_50450_ qualifies on its own. A member of tag
     * f_13087_ qualifies only when f_61443_ is present and true.
     */
    public static boolean vanilla(BlockState state) {
        return state.m_60713_(Blocks.f_50450_) || state.m_204336_(BlockTags.f_13087_)
                && state.m_61138_(BlockStateProperties.f_61443_)
                && state.m_61143_(BlockStateProperties.f_61443_);
    }

    public static boolean heated(BlockState state) {
        // Also accepts the tag f_13076_, any fluid in tag f_13132_ and any NitorBlock instance.
        return soul(state) || vanilla(state) || state.m_204336_(BlockTags.f_13076_)
                || state.m_60819_().m_205070_(FluidTags.f_13132_) || state.m_60734_() instanceof NitorBlock;
    }
}
