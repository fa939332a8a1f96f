/*
 * Finds marked inventories a golem can use in its current dimension. positions keeps the markers
 * whose block still holds an inventory, optionally only those within reach plus 4, removing
 * duplicates while keeping marker order. withGoods and withRoom then keep the positions where a
 * face marked with the given color would yield the item, or accept part of it, as tested by
 * simulated transfers.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public class GolemMarkedInventories {
    private GolemMarkedInventories() {}

    public static List<BlockPos> positions(GolemWorkHost host, boolean nearby) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return List.of();
        // Several markers can name the same block; the linked set keeps each position once, in
        // first-seen order.
        LinkedHashSet<BlockPos> found = new LinkedHashSet<>();
        for (GolemMarker entry : host.markers().inDimension(level.m_46472_().m_135782_())) {
            BlockPos pos = entry.pos();
            if (GolemInventoryViews.exists(level, pos) && (!nearby || GolemWorkRange.reaches(host, pos, 4.0))) found.add(pos);
        }
        return List.copyOf(found);
    }

    public static List<BlockPos> withGoods(GolemWorkHost host, ItemStack kind, byte color) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return List.of();
        ArrayList<BlockPos> matches = new ArrayList<>();
        for (BlockPos pos : positions(host, false))
            for (Direction side : host.markers().faces(pos, level.m_46472_().m_135782_(), color))
                if (!GolemItemTransfer.extract(GolemInventoryViews.single(level, pos, side), kind,
                        kind.m_41613_(), host.configuration(), false).m_41619_()) {
                    matches.add(pos);
                    break;
                }
        return matches;
    }

    public static List<BlockPos> withRoom(GolemWorkHost host, ItemStack kind, byte color) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return List.of();
        ArrayList<BlockPos> matches = new ArrayList<>();
        for (BlockPos pos : positions(host, false))
            for (Direction side : host.markers().faces(pos, level.m_46472_().m_135782_(), color))
                if (!ItemStack.m_41728_(GolemItemTransfer.insert(level, pos, side, kind, false), kind)) {
                    matches.add(pos);
                    break;
                }
        return matches;
    }
}
