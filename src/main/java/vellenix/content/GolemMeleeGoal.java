/*
 * Keeps the library melee attack goal active only while the host allows work and its current
 * target passes GolemCombatTargets.valid, checked both when starting and when continuing. Each
 * tick re-applies the host's navigation speed after the superclass tick. An attack step that
 * passes the reach, readiness and m_21205_ emptiness checks calls host.action() first.
 */
package vellenix.content;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

public class GolemMeleeGoal extends MeleeAttackGoal
{
	private final GolemWorkHost host;

	public GolemMeleeGoal( GolemWorkHost host )
	{
		super( host.mob(), host.navigationSpeed(), true );
		this.host = host;
	}

	private boolean eligible()
	{
		LivingEntity target = host.mob().m_5448_();
		return host.workEnabled() && target != null && GolemCombatTargets.valid( host, target );
	}

	@Override
	public boolean m_8036_()
	{
		return eligible() && super.m_8036_();
	}

	@Override
	public boolean m_8045_()
	{
		return eligible() && super.m_8045_();
	}

	@Override
	public void m_8037_()
	{
		super.m_8037_();
		host.mob().m_21573_().m_26517_( host.navigationSpeed() );
	}

	@Override
	protected void m_6739_( LivingEntity target, double distance )
	{
		// Unless the sensing check on the target passes, neither host.action() nor the superclass
		// attack runs.
		if( !host.mob().m_21574_().m_148306_( target ) )
			return;
		if( distance <= m_6639_( target ) && m_25564_() && host.mob().m_21205_().m_41619_() )
			host.action();
		super.m_6739_( target, distance );
	}
}
