/*
 * Container menu for configuring a golem: it pauses the golem while open, shows its filter samples
 * as ghost slots above the player's inventory, and pages through them six at a time. On the
 * server, reads and writes to the sample slots go straight to golem.filters(), and numbered
 * buttons toggle options, turn pages and cycle filter colours. Ghost-slot clicks only edit sample
 * counts and never move real items. The menu stays valid only while the golem's core and filter
 * count match what they were when it opened.
 */
package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidUtil;

public class GolemMenu extends AbstractContainerMenu
{
	private final GolemEntity golem;
	private final GolemCoreType core;
	private final int sampleCount;
	private final int ghostSlots;
	private int page;
	private final Container samples;
	private boolean renderingFluidSlots;

	public GolemMenu( int id, Inventory inventory, FriendlyByteBuf buffer )
	{
		// Buffer-based constructor: it reads an entity id and then a visual-data tag from the
		// buffer, in that order.
		this( (MenuType) TCArcane.GOLEM_MENU.get(), id, inventory, openingEntity( inventory, buffer ) );
	}

	private static GolemEntity openingEntity( Inventory inventory, FriendlyByteBuf buffer )
	{
		Entity tracked = inventory.f_35978_.m_9236_().m_6815_( buffer.readInt() );
		CompoundTag snapshot = buffer.m_130260_();
		GolemEntity golem = tracked instanceof GolemEntity existing
			? existing
			: new GolemEntity( (EntityType) TCEntities.GOLEM.get(), inventory.f_35978_.m_9236_() );
		// When the id does not resolve to a GolemEntity, a new golem is built locally to carry the
		// snapshot, and m_146870_ is then called on it; a tracked golem is used as it is.
		if( snapshot != null )
			golem.state().applyVisualData( snapshot );
		if( !( tracked instanceof GolemEntity ) )
			golem.m_146870_();
		return golem;
	}

	public GolemMenu( MenuType<GolemMenu> type, int id, Inventory inventory, GolemEntity golem )
	{
		super( type, id );
		this.golem = golem;
		this.core = golem.configuration().core();
		this.sampleCount = golem.filters().size();
		// With the level's f_46443_ flag set, the container keeps its own local stacks. Otherwise
		// slot index i reads and writes filter page*6+i, so page 2, index 3 maps to filter 15.
		// Both removal methods return empty, so a slot never hands out a real stack.
		this.samples = new SimpleContainer( Math.min( 6, sampleCount ) )
		{
			@Override
			public ItemStack m_8020_( int index )
			{
				return inventory.f_35978_.m_9236_().f_46443_
					? super.m_8020_( index )
					: golem.filters().sample( page * 6 + index );
			}

			@Override
			public void m_6836_( int index, ItemStack stack )
			{
				if( inventory.f_35978_.m_9236_().f_46443_ )
					super.m_6836_( index, stack );
				else
					golem.filters().sample( page * 6 + index, stack );
			}

			@Override
			public ItemStack m_7407_( int index, int amount )
			{
				return ItemStack.f_41583_;
			}

			@Override
			public ItemStack m_8016_( int index )
			{
				return ItemStack.f_41583_;
			}
		};
		// The paused state is cleared again in m_6877_.
		golem.state().paused( true );
		if( core != null && core.hasInventory )
			for( int i = 0; i < Math.min( 6, sampleCount ); i++ )
			{
				// For FILL, each sample index gets two slots over the same container index and
				// position: one with limit 256 added first, then one with limit 1. In LIQUID the
				// slots are flagged as fluid samples.
				if( core == GolemCoreType.FILL )
					m_38897_( new GhostSlot( i, 256, false ) );
				m_38897_( new GhostSlot( i, 1, core == GolemCoreType.LIQUID ) );
			}
		// Menu indices below ghostSlots are sample slots, which m_150399_ handles itself.
		ghostSlots = f_38839_.size();
		// Player main inventory (slots 9 to 35) in three rows, then the hotbar (slots 0 to 8) at y
		// 142.
		for( int row = 0; row < 3; row++ )
			for( int col = 0; col < 9; col++ )
				m_38897_( new Slot( inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18 ) );
		for( int i = 0; i < 9; i++ )
			m_38897_( new Slot( inventory, i, 8 + i * 18, 142 ) );
		// Syncs the page number, and clamps any incoming value to 0..maxPage().
		m_38895_( new DataSlot()
		{
			@Override public int m_6501_() { return page; }
			@Override public void m_6422_( int value ) { page = Math.max( 0, Math.min( maxPage(), value ) ); }
		} );
	}

	public GolemEntity golem()
	{
		return golem;
	}

	public int page()
	{
		return page;
	}

	public int maxPage()
	{
		// For 12 samples this gives 1, so pages 0 and 1 exist; any count below 12 gives 0.
		return Math.max( 0, sampleCount / 6 - 1 );
	}

	public int sampleCount()
	{
		return sampleCount;
	}

	public ItemStack displayedSample( int index )
	{
		return samples.m_8020_( index );
	}

	public void renderingFluidSlots( boolean value )
	{
		renderingFluidSlots = value;
	}

	public boolean isFluidSampleSlot( Slot slot )
	{
		return slot instanceof GhostSlot ghost && ghost.fluid;
	}

	@Override
	public boolean m_6875_( Player player )
	{
		// 64 is the squared distance, so the player must be within 8 blocks. Changing the core or
		// the number of filters invalidates an open menu.
		return golem.m_6084_() && player.m_20280_( golem ) <= 64D
			&& golem.configuration().core() == core && golem.filters().size() == sampleCount;
	}

	@Override
	public void m_6877_( Player player )
	{
		super.m_6877_( player );
		golem.state().paused( false );
	}

	@Override
	public boolean m_6366_( Player player, int button )
	{
		// Button ids: 68 flips axis alignment, 66 and 67 turn the page down and up, 50 to 57 flip
		// toggles 0 to 7, and 0..sampleCount-1 or sampleCount..2*sampleCount-1 cycle that filter's
		// colour backward or forward. A sound and a broadcast follow only when something changed.
		if( !m_6875_( player ) || player.f_36096_ != this )
			return false;
		boolean changed = false;
		if( button == 68 )
		{
			golem.configuration().axisAligned( !golem.configuration().axisAligned() );
			golem.mob().m_21573_().m_26573_();
			golem.state().changed();
			changed = true;
		}
		if( button == 66 && page > 0 )
		{
			page--;
			changed = true;
		}
		if( button == 67 && page < maxPage() )
		{
			page++;
			changed = true;
		}
		if( button >= 50 && button <= 57 )
		{
			int index = button - 50;
			golem.configuration().toggle( index, !golem.configuration().toggle( index ) );
			golem.state().changed();
			changed = true;
		}
		if( button >= 0 && button < sampleCount )
		{
			golem.filters().cycleColor( button, -1 );
			changed = true;
		}
		if( button >= sampleCount && button < sampleCount * 2 )
		{
			golem.filters().cycleColor( button - sampleCount, 1 );
			changed = true;
		}
		if( changed )
		{
			golem.m_5496_( (SoundEvent) SoundEvents.f_12490_.get(), 0.2F, 0.8F );
			m_38946_();
		}
		return changed;
	}

	@Override
	public ItemStack m_7648_( Player player, int index )
	{
		// Shift-click transfer always returns empty, so nothing moves this way.
		return ItemStack.f_41583_;
	}

	@Override
	public boolean m_5622_( Slot slot )
	{
		// Ghost slots never take part in this check; other slots defer to the superclass.
		return !( slot instanceof GhostSlot ) && super.m_5622_( slot );
	}

	@Override
	public boolean m_5882_( ItemStack stack, Slot slot )
	{
		return !( slot instanceof GhostSlot ) && super.m_5882_( stack, slot );
	}

	@Override
	public void m_150399_( int index, int button, ClickType type, Player player )
	{
		if( !m_6875_( player ) )
			return;
		// Ghost slots: quick-move with button 0 clears the sample, and with button 1 it adds 16 up
		// to the limit (250 in a 256 slot becomes 256). Throw with an empty cursor takes one
		// (button 0) or the whole count.
		if( index >= 0 && index < ghostSlots )
		{
			Slot slot = f_38839_.get( index );
			ItemStack sample = slot.m_7993_();
			ItemStack cursor = m_142621_();
			if( type == ClickType.QUICK_MOVE && !sample.m_41619_() )
			{
				if( button == 0 )
					slot.m_5852_( ItemStack.f_41583_ );
				else if( button == 1 )
				{
					sample.m_41764_( Math.min( slot.m_6641_(), sample.m_41613_() + 16 ) );
					slot.m_5852_( sample );
				}
			}
			else if( type == ClickType.THROW && cursor.m_41619_() && !sample.m_41619_() )
			{
				sample.m_41774_( button == 0 ? 1 : sample.m_41613_() );
				slot.m_5852_( sample );
			}
			else if( type == ClickType.CLONE && button == 3
				&& ( !player.m_150110_().f_35937_ || !cursor.m_41619_() ) )
				slot.m_5852_( ItemStack.f_41583_ );
			else if( type == ClickType.PICKUP && ( button == 0 || button == 1 ) )
			{
				if( sample.m_41619_() )
				{
					// The cursor stack is only copied, so the player keeps their items; button 0
					// copies the full count and button 1 copies a single item, both capped at the
					// slot limit.
					if( !cursor.m_41619_() && slot.m_5857_( cursor ) )
					{
						ItemStack copy = cursor.m_41777_();
						copy.m_41764_( Math.min( slot.m_6641_(), button == 0 ? copy.m_41613_() : 1 ) );
						slot.m_5852_( copy );
					}
				}
				else if( cursor.m_41619_() )
				{
					// Left click decreases by one and right click increases by one; reaching 0
					// leaves the slot empty, and going past the limit is ignored.
					int count = sample.m_41613_() + ( button == 0 ? -1 : 1 );
					if( count <= slot.m_6641_() )
					{
						sample.m_41764_( count );
						slot.m_5852_( sample );
					}
				}
				else if( slot.m_5857_( cursor ) )
				{
					if( ItemStack.m_150942_( sample, cursor ) )
					{
						// Adds up to the cursor count (or 1 for button 1), bounded by both the
						// slot limit and the max stack size: sample 10 in a 256 slot with 64 of a
						// 64-max item adds min(64, 246, 54) = 54.
						int amount = Math.max( 0, Math.min( button == 0 ? cursor.m_41613_() : 1, Math.min( slot.m_6641_() - sample.m_41613_(), cursor.m_41741_() - sample.m_41613_() ) ) );
						sample.m_41769_( amount );
						slot.m_5852_( sample );
					}
					else if( cursor.m_41613_() <= slot.m_6641_() )
						slot.m_5852_( cursor.m_41777_() );
				}
			}
			m_38946_();
			return;
		}
		// Quick-move on non-ghost slots is dropped entirely.
		if( type != ClickType.QUICK_MOVE )
			super.m_150399_( index, button, type, player );
	}

	private class GhostSlot extends Slot
	{
		private final int limit;
		private final boolean fluid;

		GhostSlot( int index, int limit, boolean fluid )
		{
			// Lays samples out in columns of two: index 3 lands at x 128, y 47.
			super( samples, index, 100 + index / 2 * 28, 16 + index % 2 * 31 );
			this.limit = limit;
			this.fluid = fluid;
		}

		@Override public int m_6641_() { return limit; }

		@Override public ItemStack m_7993_()
		{
			// While renderingFluidSlots is set, fluid sample slots report empty.
			return fluid && renderingFluidSlots ? ItemStack.f_41583_ : super.m_7993_();
		}

		@Override public boolean m_8010_( Player player ) { return false; }

		@Override public boolean m_5857_( ItemStack stack )
		{
			// Fluid slots accept only stacks that expose a fluid handler, probed on a copy so the
			// cursor stack is untouched.
			return !fluid || FluidUtil.getFluidHandler( stack.m_41777_() ).isPresent();
		}

		@Override public void m_6654_() { golem.state().changed(); }
	}
}
