// Stand-in for the game's Containers: dropping stacks into the level as item entities.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** dropItemStack: the stack is used up, in entities of at most its max stack size, each with a
     * small random push */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            // Each drop is placed exactly at x, y, z; the game scatters drops within the block.
            ItemEntity entity = new ItemEntity(level, x, y, z, stack.m_41620_(level.f_46441_.m_188503_(21) + 10));
            entity.m_20334_(level.f_46441_.m_188501_() * 0.1D - 0.05D, level.f_46441_.m_188501_() * 0.1D + 0.15D,
                    level.f_46441_.m_188501_() * 0.1D - 0.05D);
            entity.m_32060_();
            level.m_7967_(entity);
        }
    }

    /** dropContents: every stack of the container, at the block's position */
    public static void m_19002_(Level level, net.minecraft.core.BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        }
    }
}
