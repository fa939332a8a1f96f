/*
 * Golem goal that ferries one load at a time between its home container and colour-marked
 * containers in range. Items, fluid or essentia are carried, chosen by core type. Each tick, once
 * the cooldown in nextAction has passed, it resolves home and the marked endpoints sorted nearest
 * first. Then it checks every transfer with a simulated insert or drain, walks to the container,
 * and only when in reach performs the real transfer. The carried load lives on the golem, so a
 * partly delivered load is retried on later ticks.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import vellenix.aspect.Aspect;
import vellenix.config.TCConfig;

import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.golems.GolemAnchor;
import thaumcraft.api.golems.GolemLocations;

public class GolemMobileContainerGoal extends Goal
{
	private record Endpoint( GolemAnchor anchor, byte color, GolemLocations.Target target ) {}

	private final GolemEntity golem;
	private long nextAction;

	public GolemMobileContainerGoal( GolemEntity golem )
	{
		this.golem = golem;
		// Claims every Goal.Flag, so this goal never runs alongside another goal that uses any
		// flag.
		m_7021_( EnumSet.allOf( Flag.class ) );
	}

	@Override public boolean m_8036_() { return golem.mobileBindings() && golem.state().workEnabled(); }

	@Override public boolean m_8045_() { return m_8036_(); }

	@Override public boolean m_183429_() { return true; }

	@Override public void m_8041_() { golem.m_21573_().m_26573_(); }

	private Endpoint home( ServerLevel level )
	{
		GolemAnchor anchor = golem.state().homeAnchor();
		GolemLocations.Target target = GolemLocations.resolve( level, anchor );
		// A colour of -1 marks the home endpoint; color() treats it as matching any filter colour.
		return target == null ? null : new Endpoint( anchor, (byte) -1, target );
	}

	private List<Endpoint> marked( ServerLevel level )
	{
		ArrayList<Endpoint> result = new ArrayList<>();
		for( GolemMarker marker : golem.markers().inDimension( level.m_46472_().m_135782_() ) )
		{
			GolemLocations.Target target = GolemLocations.resolve( level, marker.anchor() );
			// Range is compared as squared distances, and a marker on the home anchor itself is
			// skipped.
			if( target != null && target.center().m_82557_( golem.m_20182_() ) <= Math.pow( golem.configuration().range(), 2D )
				&& !marker.anchor().id().equals( golem.state().homeAnchor().id() ) )
				result.add( new Endpoint( marker.anchor(), marker.color(), target ) );
		}
		result.sort( Comparator.comparingDouble( e -> e.target.center().m_82557_( golem.m_20182_() ) ) );
		return result;
	}

	@Override
	public void m_8037_()
	{
		if( !( golem.m_9236_() instanceof ServerLevel level ) || level.m_46467_() < nextAction )
			return;
		Endpoint home = home( level );
		if( home == null )
		{
			golem.m_21573_().m_26573_();
			return;
		}
		List<Endpoint> marked = marked( level );
		GolemCoreType core = golem.configuration().core();
		if( core == null )
			return;
		switch( core )
		{
			case FILL, EMPTY, SORTING -> items( level, home, marked, core );
			case LIQUID -> liquids( level, home, marked );
			case ESSENTIA -> essentia( level, home, marked );
			default -> golem.m_21573_().m_26573_();
		}
	}

	private boolean approach( Endpoint endpoint )
	{
		Vec3 at = endpoint.target.center();
		Direction face = endpoint.target.face();
		// Paths to a point 0.75 blocks out from the target face while looking at its centre. Reach
		// is 2 plus the config bonus, compared squared: a bonus of 1 needs the golem within 3
		// blocks. The method returns false while still walking.
		Vec3 goal = at.m_82549_( Vec3.m_82528_( face.m_122436_() ).m_82490_( 0.75D ) );
		golem.m_21563_().m_24946_( at.f_82479_, at.f_82480_, at.f_82481_ );
		double reach = 2D + TCConfig.SERVER.golemInteractionBonus.get();
		if( golem.m_20182_().m_82557_( at ) > reach * reach )
		{
			Path path = golem.m_21573_().m_7864_( BlockPos.m_274446_( goal ), 0 );
			if( path != null )
				golem.m_21573_().m_26536_( path, golem.navigationSpeed() );
			return false;
		}
		golem.m_21573_().m_26573_();
		return true;
	}

	private void acted( ServerLevel level )
	{
		// The cooldown is never shorter than 5 ticks, whatever workDelay() returns.
		nextAction = level.m_46467_() + Math.max( 5, golem.workDelay() );
		golem.action();
	}

	private int count( IItemHandler inventory, ItemStack sample )
	{
		int count = 0;
		if( inventory != null )
			for( int i = 0; i < inventory.getSlots(); i++ )
				if( GolemItemMatching.matches( inventory.getStackInSlot( i ), sample, golem.configuration() ) )
					count += inventory.getStackInSlot( i ).m_41613_();
		return count;
	}

	private boolean color( Endpoint marked, ItemStack item )
	{
		if( marked.color == -1 )
			return !golem.filters().matchingColors( item, golem.configuration() ).isEmpty();
		// A marked endpoint accepts an item whose matching filter colours include -1 or the
		// marker's own colour.
		return golem.filters().matchingColors( item, golem.configuration() ).stream()
			.anyMatch( c -> c == -1 || c == marked.color );
	}

	private int wanted( Endpoint home, ItemStack item, GolemCoreType core )
	{
		if( core != GolemCoreType.FILL )
			return golem.configuration().carryLimit();
		if( golem.filters().isEmpty() )
			return 0;
		// FILL asks only for what home still lacks: 32 desired with 20 already in home gives 12.
		// Toggle 0 skips the count and asks for a full carry limit.
		int desired = golem.filters().amountNeeded( item, golem.configuration().upgrades( 5 ) > 0 );
		if( desired <= 0 )
			return 0;
		return golem.configuration().toggle( 0 ) ? golem.configuration().carryLimit()
			: Math.max( 0, desired - count( home.target.items(), item ) );
	}

	private Endpoint destination( Endpoint home, List<Endpoint> marked, ItemStack item, GolemCoreType core )
	{
		// FILL always delivers to home; other cores use the nearest accepting marked endpoint, and
		// SORTING also needs that endpoint to already hold a matching item.
		if( core == GolemCoreType.FILL )
			return GolemItemTransfer.insert( home.target.items(), item, false ).m_41613_() < item.m_41613_() ? home : null;
		for( Endpoint target : marked )
			if( color( target, item ) && ( core != GolemCoreType.SORTING || count( target.target.items(), item ) > 0 )
				&& GolemItemTransfer.insert( target.target.items(), item, false ).m_41613_() < item.m_41613_() )
				return target;
		return null;
	}

	private void items( ServerLevel level, Endpoint home, List<Endpoint> marked, GolemCoreType core )
	{
		if( !golem.carried().m_41619_() )
		{
			Endpoint destination = destination( home, marked, golem.carried(), core );
			if( destination == null )
			{
				golem.m_21573_().m_26573_();
				return;
			}
			if( approach( destination ) )
			{
				golem.carried( GolemItemTransfer.insert( destination.target.items(), golem.carried(), true ) );
				acted( level );
			}
			return;
		}
		// FILL pulls from marked containers into home, while EMPTY and SORTING pull from home out
		// to the marked containers. EMPTY also needs the item to match some filter colour.
		List<Endpoint> sources = core == GolemCoreType.FILL ? marked : List.of( home );
		for( Endpoint source : sources )
		{
			IItemHandler inventory = source.target.items();
			if( inventory == null )
				continue;
			for( int slot = 0; slot < inventory.getSlots(); slot++ )
			{
				ItemStack sample = inventory.getStackInSlot( slot );
				if( sample.m_41619_() || core == GolemCoreType.FILL && !color( source, sample ) )
					continue;
				if( core != GolemCoreType.SORTING && core != GolemCoreType.FILL
					&& golem.filters().matchingColors( sample, golem.configuration() ).isEmpty() )
					continue;
				int limit = Math.min( golem.configuration().carryLimit(), wanted( home, sample, core ) );
				if( limit <= 0 )
					continue;
				ItemStack extract = inventory.extractItem( slot, limit, true );
				if( extract.m_41619_() )
					continue;
				Endpoint destination = destination( home, marked, extract, core );
				if( destination == null )
					continue;
				// The real extraction takes only the amount the destination accepted in
				// simulation, so the golem does not pick up more than it can drop off.
				int accepted = extract.m_41613_() - GolemItemTransfer.insert( destination.target.items(), extract, false ).m_41613_();
				if( accepted > 0 )
				{
					if( approach( source ) )
					{
						golem.carried( inventory.extractItem( slot, accepted, false ) );
						acted( level );
					}
					return;
				}
			}
		}
		golem.m_21573_().m_26573_();
	}

	private boolean fluidAllowed( FluidStack fluid )
	{
		// With no filters, every fluid is allowed.
		if( golem.filters().isEmpty() )
			return true;
		for( int i = 0; i < golem.filters().size(); i++ )
			if( FluidUtil.getFluidContained( golem.filters().sample( i ) )
				.map( f -> f.isFluidEqual( fluid ) ).orElse( false ) )
				return true;
		return false;
	}

	private void liquids( ServerLevel level, Endpoint home, List<Endpoint> marked )
	{
		IFluidHandler sink = home.target.fluids();
		if( sink == null )
			return;
		if( !golem.fluid().isEmpty() )
		{
			// Carried fluid always goes back to home; what home cannot take stays in golem.fluid()
			// for later ticks.
			if( sink.fill( golem.fluid(), IFluidHandler.FluidAction.SIMULATE ) > 0 && approach( home ) )
			{
				FluidStack rest = golem.fluid();
				rest.shrink( sink.fill( rest, IFluidHandler.FluidAction.EXECUTE ) );
				golem.fluid( rest );
				acted( level );
			}
			return;
		}
		for( Endpoint source : marked )
		{
			IFluidHandler inventory = source.target.fluids();
			if( inventory == null )
				continue;
			for( int tank = 0; tank < inventory.getTanks(); tank++ )
			{
				FluidStack probe = inventory.getFluidInTank( tank ).copy();
				if( probe.isEmpty() || !fluidAllowed( probe ) )
					continue;
				// The amount is capped three times: by the tank's contents, by fluidCarryLimit(),
				// then by what drain and home's fill accept in simulation.
				probe.setAmount( Math.min( probe.getAmount(), golem.configuration().fluidCarryLimit() ) );
				probe = inventory.drain( probe, IFluidHandler.FluidAction.SIMULATE );
				if( probe.isEmpty() )
					continue;
				probe.setAmount( sink.fill( probe, IFluidHandler.FluidAction.SIMULATE ) );
				if( probe.isEmpty() )
					continue;
				if( approach( source ) )
				{
					golem.fluid( inventory.drain( probe, IFluidHandler.FluidAction.EXECUTE ) );
					acted( level );
				}
				return;
			}
		}
		golem.m_21573_().m_26573_();
	}

	private void essentia( ServerLevel level, Endpoint home, List<Endpoint> marked )
	{
		if( golem.essentia() != null && golem.essentiaAmount() > 0 )
		{
			for( Endpoint destination : marked )
			{
				IEssentiaStorage sink = destination.target.essentia();
				if( sink != null && sink.insert( golem.essentia(), golem.essentiaAmount(), true ) > 0 )
				{
					if( approach( destination ) )
					{
						int rest = golem.essentiaAmount() - sink.insert( golem.essentia(), golem.essentiaAmount(), false );
						golem.essentia( rest == 0 ? null : golem.essentia(), rest );
						acted( level );
					}
					return;
				}
			}
			return;
		}
		IEssentiaStorage source = home.target.essentia();
		if( source == null )
			return;
		for( Aspect aspect : source.contents().aspects() )
		{
			// Essentia is taken from home, at most carryLimit() per aspect, and only in the amount
			// the first accepting marked sink would take.
			int amount = source.extract( aspect, golem.configuration().carryLimit(), true );
			if( amount <= 0 )
				continue;
			for( Endpoint destination : marked )
			{
				IEssentiaStorage sink = destination.target.essentia();
				if( sink == null )
					continue;
				int accepted = sink.insert( aspect, amount, true );
				if( accepted <= 0 )
					continue;
				if( approach( home ) )
				{
					int taken = source.extract( aspect, accepted, false );
					golem.essentia( taken == 0 ? null : aspect, taken );
					acted( level );
				}
				return;
			}
		}
		golem.m_21573_().m_26573_();
	}
}
