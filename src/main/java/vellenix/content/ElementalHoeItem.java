package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The elemental hoe tills the 3x3 square around the clicked block, or only that block while the
 * player sneaks, one wear for each block it changes.
 */
public class ElementalHoeItem extends Item {
    private static final float SPEED = 8.0F;
    private static final int SILVERWOOD_WEAR = 25;
    private static final int SILVERWOOD_WEAR_NEEDED = 150;
    // A sapling's tree: trunk 7 to 11 blocks.
    private static final int SILVERWOOD_MIN_HEIGHT = 7;
    private static final int SILVERWOOD_EXTRA_HEIGHT = 5;

    public ElementalHoeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return state.m_204336_(BlockTags.f_144281_) ? SPEED : 1.0F;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        BlockPos pos = context.m_8083_();
        ItemStack hoe = context.m_43722_();
        // The underside of a block is never tilled, as with any hoe.
        if (context.m_43719_() == Direction.DOWN) {
            return InteractionResult.PASS;
        }
        // A silverwood sapling is grown instead, and no square is worked.
        if (level.m_8055_(pos).m_60713_(TCArcane.SILVERWOOD_SAPLING.get())) {
            return growSilverwood(level, pos, hoe, player);
        }
        // Sneaking gives reach 0, the clicked block alone. Otherwise reach 1 covers x and z from
        // -1 to 1, nine blocks. A use without a player tills the full square.
        int reach = player != null && player.m_6144_() ? 0 : 1;
        int tilled = 0;
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                // Once the hoe breaks partway, the rest of the square is left untouched.
                if (hoe.m_41619_() || !till(level, pos.m_7918_(x, 0, z))) {
                    continue;
                }
                tilled++;
                // Without a player nothing is worn, but the blocks are still tilled.
                if (player != null) {
                    hoe.m_41622_(1, player, owner -> owner.m_21166_(EquipmentSlot.MAINHAND));
                }
            }
        }
        return tilled > 0 ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /**
     * Grows a silverwood from the sapling for 25 wear, which is charged even when the tree does not
     * fit; the hoe needs 150 wear left to try. A failed growth puts the sapling back.
     */
    private static InteractionResult growSilverwood(Level level, BlockPos pos, ItemStack hoe, Player player) {
        // Wear left is the maximum damage less the damage taken. With 1000 maximum and 900 taken,
        // 100 is left, below 150, so nothing grows.
        if (hoe.m_41776_() - hoe.m_41773_() < SILVERWOOD_WEAR_NEEDED) {
            return InteractionResult.PASS;
        }
        // A client only reports success; the server does the growing.
        if (!(level instanceof ServerLevel server)) {
            return InteractionResult.SUCCESS;
        }
        BlockState sapling = level.m_8055_(pos);
        // The sapling is cleared first so the tree can take its cell.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 4);
        if (!SilverwoodGrowth.grow(server, pos, server.f_46441_, SILVERWOOD_MIN_HEIGHT, SILVERWOOD_EXTRA_HEIGHT)) {
            level.m_7731_(pos, sapling, 4);
        }
        if (player != null) {
            hoe.m_41622_(SILVERWOOD_WEAR, player, owner -> owner.m_21166_(EquipmentSlot.MAINHAND));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Dirt and grass become farmland, coarse dirt becomes dirt; only with air above, as with any
     * hoe.
     */
    private static boolean till(Level level, BlockPos pos) {
        // Only a block with air directly above is tilled.
        if (!level.m_46859_(pos.m_7494_())) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        BlockState tilled = state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50440_)
                ? Blocks.f_50093_.m_49966_()
                : state.m_60713_(Blocks.f_50546_) ? Blocks.f_50493_.m_49966_() : null;
        if (tilled == null) {
            return false;
        }
        // A client only counts the change, so the use reports success; the server sets the block.
        if (!level.f_46443_) {
            level.m_7731_(pos, tilled, 11);
        }
        return true;
    }
}
