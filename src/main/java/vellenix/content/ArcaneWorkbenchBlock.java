/*
 * Provides the arcane workbench block, which is created by converting a crafting table and is
 * backed by a block entity that holds its stacks. The static form method is the conversion step a
 * wand calls. Using the block on the server opens the block entity's menu and sends the position
 * the client needs to rebuild it. Breaking the block drops every stored stack except the result
 * slot.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The arcane workbench. A wand click on a crafting table forms it; using it opens its menu. */
public class ArcaneWorkbenchBlock extends BaseEntityBlock {
    public ArcaneWorkbenchBlock(Properties properties) {
        super(properties);
    }

    public ArcaneWorkbenchBlock() {
        // Sets the default properties: a bass note-block instrument and a strength of 2.5.
        this(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASS).m_60978_(2.5F));
    }

    /** Turns a clicked crafting table into a workbench; any other block passes the click on. */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // Only a crafting table can be converted; any other block returns PASS so other handlers
        // can still act on the click.
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50091_)) return InteractionResult.PASS;
        // The swap and the sound happen on the server only; the client just reports success.
        if (!level.f_46443_) {
            // The table becomes the workbench's default state, and the block entity for its
            // position comes from newBlockEntity below.
            level.m_46597_(pos, TCArcane.BLOCK.get().m_49966_());
            level.m_5594_(null, pos, TCSounds.WAND.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        // This gives success on the client and consume on the server, so the click is used up on
        // both sides.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneWorkbenchBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Only the server opens the menu. The block entity acts as the menu provider, and pos is
        // written into the buffer that ArcaneWorkbenchMenu's buffer constructor reads back.
        if (player instanceof ServerPlayer server && level.m_7702_(pos) instanceof ArcaneWorkbenchBlockEntity table) {
            NetworkHooks.openScreen(server, table, pos);
        }
        // The result is the same on both sides whether or not a screen opened, so using the block
        // never passes the click to the held item.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The grid and the wand drop when the workbench is broken; the result is only a preview. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Drops happen only on the server, and only when the block is really replaced; a change to
        // another state of this same block keeps its contents.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof ArcaneWorkbenchBlockEntity table) {
            for (int slot = 0; slot < table.m_6643_(); slot++) {
                // Each slot is emptied as it is dropped, so the same stacks cannot drop twice.
                if (slot != ArcaneWorkbenchBlockEntity.RESULT) m_49840_(level, pos, table.m_8016_(slot));
            }
        }
        // The parent call comes after the drops, since the block entity that holds the stacks has
        // to exist while they are read out.
        super.m_6810_(state, level, pos, next, moving);
    }
}
