/*
 * Builds the list of items a golem still lacks. It merges its non-empty filter samples into one
 * stack per matching item, summing counts with a clamp at Integer.MAX_VALUE. Unless toggle 0 is
 * set, it then subtracts what its home inventory holds. It returns an empty list outside a
 * ServerLevel and null when no home inventory resolves, so callers must handle all three results.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class GolemMissingItems
{
	private GolemMissingItems()
	{
	}

	public static List<ItemStack> calculate( GolemWorkHost host )
	{
		ArrayList<ItemStack> result = new ArrayList<>();
		GolemConfiguration config = host.configuration();
		for( int i = 0; i < host.filters().size(); i++ )
		{
			ItemStack sample = host.filters().sample( i );
			if( sample.m_41619_() )
				continue;
			Optional<ItemStack> match = result.stream().filter( stack -> GolemItemMatching.matches( stack, sample, config ) ).findFirst();
			if( match.isPresent() )
				match.get().m_41764_( (int) Math.min( Integer.MAX_VALUE, match.get().m_41613_() + (long) sample.m_41613_() ) );
			else
				result.add( sample.m_41777_() );
		}
		// With toggle 0 set, the merged totals are returned without looking at the home inventory.
		if( config.toggle( 0 ) )
			return result;
		if( !( host.mob().m_9236_() instanceof ServerLevel level ) )
			return List.of();
		IItemHandler inventory = GolemInventoryViews.single( level, host.homeInventory(), host.homeFacing() );
		if( inventory == null )
			return null;
		for( int slot = 0; slot < inventory.getSlots(); slot++ )
		{
			ItemStack actual = inventory.getStackInSlot( slot );
			int available = actual.m_41613_();
			// Each slot's count is used up across samples in list order: 40 matching items against
			// needs of 32 and 16 leave 0 and 8.
			for( ItemStack sample : result )
				if( available > 0 && !sample.m_41619_() && GolemItemMatching.matches( actual, sample, config ) )
				{
					int counted = Math.min( available, sample.m_41613_() );
					sample.m_41774_( counted );
					available -= counted;
				}
		}
		result.removeIf( ItemStack::m_41619_ );
		return result;
	}
}
