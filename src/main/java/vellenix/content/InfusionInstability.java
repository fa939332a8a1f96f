package vellenix.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * What goes wrong when an unstable infusion fails its roll. The process draws one of 21 kinds
 * (0..20): most throw a pedestal's item off, the rest strike the players around the altar.
 */
public final class InfusionInstability {
    private InfusionInstability() {
    }

    public static void apply(ServerLevel level, BlockPos matrix, List<BlockPos> pedestals, int severity) {
        // Kinds 0..13 eject; an altar with nothing left to eject strikes instead.
        if (severity < 14 && eject(level, pedestals)) {
            return;
        }
        strike(level, matrix, severity >= 18 ? 8.0F : 4.0F);
    }

    /**
     * Throws the item of one random occupied pedestal onto the ground above it. False when every
     * pedestal is empty or unloaded.
     */
    private static boolean eject(ServerLevel level, List<BlockPos> pedestals) {
        var occupied = pedestals.stream()
                .filter(level::m_46805_)
                .map(level::m_7702_)
                .filter(ArcanePedestalBlockEntity.class::isInstance)
                .map(ArcanePedestalBlockEntity.class::cast)
                .filter(pedestal -> !pedestal.m_7983_())
                .toList();
        if (occupied.isEmpty()) {
            return false;
        }
        // The index runs from 0 to size-1, so each occupied pedestal is equally likely to be
        // picked.
        var pedestal = occupied.get(level.f_46441_.m_188503_(occupied.size()));
        // Takes the full count held in slot 0, so the whole stack is thrown and the pedestal is
        // left empty.
        ItemStack stack = pedestal.m_7407_(0, pedestal.m_8020_(0).m_41613_());
        BlockPos pos = pedestal.m_58899_();
        Containers.m_18992_(level, pos.m_123341_() + .5, pos.m_123342_() + 1, pos.m_123343_() + .5, stack);
        level.m_7696_(pos, pedestal.m_58900_().m_60734_(), 11, 0);
        return true;
    }

    /** Magic damage to every player within 10 blocks of the matrix. */
    private static void strike(ServerLevel level, BlockPos matrix, float damage) {
        // The box is the matrix block grown by 10 on every side: a cube 21 blocks wide, not a
        // sphere. Reach is counted from the block's faces.
        for (Player player : level.m_45976_(Player.class, new AABB(matrix).m_82400_(10.0))) {
            player.m_6469_(level.m_269111_().m_269425_(), damage);
        }
    }
}
