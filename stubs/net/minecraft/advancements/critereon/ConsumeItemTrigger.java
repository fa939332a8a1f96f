// Stand-in for the game's ConsumeItemTrigger. The host keeps no advancements, so a trigger has no
// one to tell.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ConsumeItemTrigger {
    /** trigger */
    public void m_23682_(ServerPlayer player, ItemStack stack) {
    }
}
