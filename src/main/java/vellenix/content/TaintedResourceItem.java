/*
 * Gives a living holder that is not undead and not already tainted a small chance each server tick
 * of 120 ticks of flux taint from this item in its inventory; a player also gets a chat message
 * naming the item and loses one item unless in instant-build mode.
 */
package vellenix.content;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TaintedResourceItem extends Item
{
	public TaintedResourceItem()
	{
		super(new Properties());
	}

	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected)
	{
		if (level.f_46443_ || !(entity instanceof LivingEntity living))
			return;
		// The roll fails when it exceeds the stack size, so the chance per tick is (count + 1) /
		// 4321: a full stack of 64 gives 65 / 4321, about 1.5%.
		if (living.m_21222_() || living.m_21023_(TCEffects.FLUX_TAINT.get())
			|| level.f_46441_.m_188503_(4321) > stack.m_41613_())
			return;
		living.m_7292_(new MobEffectInstance(TCEffects.FLUX_TAINT.get(), 120, 0, false, true));
		if (entity instanceof Player player)
		{
			player.m_5661_(Component.m_237110_("tc.taint_item_poison",
				stack.m_41786_().m_6881_().m_130944_(ChatFormatting.DARK_PURPLE,
					ChatFormatting.ITALIC)), false);
			if (!player.m_150110_().f_35937_)
				stack.m_41774_(1);
		}
	}
}
