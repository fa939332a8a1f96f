/*
 * Adds one coloured tooltip line to any stack in InfusionLayout.STABILIZER_ITEMS, or to a block
 * item whose block state from m_49966_ matches InfusionLayout.STABILIZERS.
 */
package vellenix.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.content.InfusionLayout;

@Mod.EventBusSubscriber(
   modid = "thaumcraft",
   value = {Dist.CLIENT}
)
public class InfusionStabilizerTooltip {
   @SubscribeEvent
   public static void tooltip(final ItemTooltipEvent event) {
      ItemStack stack = event.getItemStack();
      // Either test alone is enough; the block test runs only for BlockItem stacks.
      if (stack.m_204117_(InfusionLayout.STABILIZER_ITEMS)
         || stack.m_41720_() instanceof BlockItem block && block.m_40614_().m_49966_().m_204336_(InfusionLayout.STABILIZERS)) {
         event.getToolTip().add(Component.m_237115_("thaumcraft.tooltip.infusion_stabilizer").m_130938_(style -> style.m_178520_(16753920)));
      }
   }
}
