/*
 * Forms a thaumatorium from a crucible with two alchemical constructs stacked on it. form() checks
 * the stack, the player's research marker and edit rights, then makes a first vis payment call and
 * places the thaumatorium at the vessel position. Only after that does it make the final payment
 * call. The block itself only creates a ThaumatoriumBlockEntity for each placed block.
 */
package vellenix.content;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

import thaumcraft.api.wands.MagicOperationRules;

/**
 * The thaumatorium. A wand click on the upper parts stacked on a crucible forms it; the crucible
 * itself keeps its own wand use.
 */
public class ThaumatoriumBlock extends Block implements EntityBlock {
    public ThaumatoriumBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ThaumatoriumBlockEntity(pos, state);
    }

    /**
     * The upper parts are two alchemical constructs stacked on the crucible, and either may be
     * clicked; the lower one becomes the vessel, standing on the crucible, and the upper one stays
     * as its casing.
     */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        // If the block under the click is a crucible, the clicked construct is the vessel;
        // otherwise the click was on the upper construct and the vessel is one block lower.
        BlockPos vessel = level.m_8055_(clicked.m_7495_()).m_60734_() instanceof CrucibleBlock ? clicked : clicked.m_7495_();
        if (!(level.m_8055_(vessel.m_7495_()).m_60734_() instanceof CrucibleBlock)
                || !level.m_8055_(vessel).m_60713_(TCArcane.ALCHEMICAL_CONSTRUCT.get())
                || !level.m_8055_(vessel.m_7494_()).m_60713_(TCArcane.ALCHEMICAL_CONSTRUCT.get())) return InteractionResult.PASS;
        // The research check needs the server's saved data, so a use by anything other than a
        // server player passes.
        if (!(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.PASS;
        boolean learned = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_())
                .map(knowledge -> knowledge.researchMarkers().contains("THAUMATORIUM"))
                .orElse(false);
        if (!learned) return InteractionResult.PASS;
        // Edit rights at the vessel are checked before any vis is touched.
        if (!level.m_7966_(player, vessel) || !player.m_36204_(vessel, context.m_43719_(), wand)) return InteractionResult.FAIL;
        var casting = (CastingWandItem) wand.m_41720_();
        var costs = Map.of(TCAspects.catalog().require("ignis"), 30, TCAspects.catalog().require("aqua"), 30,
                TCAspects.catalog().require("ordo"), 30);
        // Costs 30 each of ignis, aqua and ordo. The call with its last flag false runs before
        // placement and the one with true runs after it, so the final payment is made only once
        // the block has been set.
        if (!MagicOperationRules.payStructure("thaumcraft:thaumatorium", casting, wand, player, costs, true, true, false)
                || !level.m_7731_(vessel, TCArcane.THAUMATORIUM.get().m_49966_(), 3)) return InteractionResult.FAIL;
        MagicOperationRules.payStructure("thaumcraft:thaumatorium", casting, wand, player, costs, true, true, true);
        level.m_5594_(null, vessel, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
        return InteractionResult.SUCCESS;
    }
}
