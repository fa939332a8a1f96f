/*
 * Resolves item-storage views on blocks for golem work and treats the two halves of a double chest
 * as one target. exists and single reject positions that fail the level's m_151570_ and m_46805_
 * checks. single prefers the block entity's item-handler capability, then wraps a sided or plain
 * Container, so callers get an IItemHandler or null. partner reads the chest type and connected
 * direction from the block state and accepts a neighbour only when its block, f_51478_ value and
 * opposite half agree.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

public class GolemInventoryViews {
    private GolemInventoryViews() {}

    public static boolean exists(ServerLevel level, BlockPos pos) {
        if (level.m_151570_(pos) || !level.m_46805_(pos)) return false;
        if (level.m_7702_(pos) instanceof Container) return true;
        if (GolemItemTransfer.at(level, pos, null) != null) return true;
        // Probing each face as well as the unsided query finds blocks that expose a handler only
        // on some sides.
        for (Direction side : Direction.values()) if (GolemItemTransfer.at(level, pos, side) != null) return true;
        return false;
    }

    public static IItemHandler single(ServerLevel level, BlockPos pos, Direction side) {
        if (pos == null || !level.m_46805_(pos) || level.m_151570_(pos)) return null;
        IItemHandler capability = GolemItemTransfer.at(level, pos, side);
        if (capability != null) return capability;
        BlockEntity blockEntity = level.m_7702_(pos);
        // SidedInvWrapper needs a concrete face, so a null side falls through to the unsided
        // InvWrapper.
        if (blockEntity instanceof WorldlyContainer sided && side != null) return new SidedInvWrapper(sided, side);
        if (blockEntity instanceof Container inventory) return new InvWrapper(inventory);
        return GolemItemTransfer.at(level, pos, side);
    }

    // Returns the other half of a double chest, or null when the chest is single or the halves don't match.
    public static BlockPos partner(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos) || !(level.m_7702_(pos) instanceof ChestBlockEntity)) return null;
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof ChestBlock) || state.m_61143_(ChestBlock.f_51479_) == ChestType.SINGLE) return null;
        BlockPos other = pos.m_121945_(ChestBlock.m_51584_(state));
        if (!level.m_46805_(other)) return null;
        BlockState partner = level.m_8055_(other);
        // The partner must be the same block with the same f_51478_ value and a type that is
        // neither SINGLE nor equal to this one, so a LEFT half pairs only with a RIGHT half.
        return partner.m_60713_(state.m_60734_()) && partner.m_61143_(ChestBlock.f_51478_) == state.m_61143_(ChestBlock.f_51478_)
                && partner.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE && partner.m_61143_(ChestBlock.f_51479_) != state.m_61143_(ChestBlock.f_51479_)
                && level.m_7702_(other) instanceof ChestBlockEntity ? other : null;
    }

    public static boolean same(ServerLevel level, BlockPos first, BlockPos second) {
        // Matches when the positions are equal or when second is first's partner; partner returns
        // null for single chests and equals(null) is false, so only paired halves count as the
        // same.
        return first != null && second != null && (first.equals(second) || second.equals(partner(level, first)));
    }
}
