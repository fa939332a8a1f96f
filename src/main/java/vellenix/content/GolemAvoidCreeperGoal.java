package vellenix.content;

import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.monster.Creeper;

/**
 * A golem flees only from creepers that are swelling or powered, and only while its work is
 * enabled.
 */
public class GolemAvoidCreeperGoal extends AvoidEntityGoal<Creeper> {
    private final GolemWorkHost host;

    public GolemAvoidCreeperGoal(GolemWorkHost host) {
        super(host.mob(), Creeper.class, 5F, host.navigationSpeed() * 1.125, host.navigationSpeed() * 1.25,
                entity -> entity instanceof Creeper creeper && (creeper.m_32310_() > 0 || creeper.m_32311_()));
        this.host = host;
    }

    @Override public boolean m_8036_() { return this.host.workEnabled() && super.m_8036_(); }
    @Override public boolean m_8045_() { return this.host.workEnabled() && this.f_25016_ != null
            && this.f_25016_.m_6084_() && super.m_8045_(); }
    @Override public void m_8037_() {
        super.m_8037_();
        // Within 7 blocks (a squared distance under 49) it flees at 1.25 times its speed, and
        // otherwise at 1.125.
        this.host.mob().m_21573_().m_26517_(this.host.navigationSpeed()
                * (this.host.mob().m_20280_(this.f_25016_) < 49 ? 1.25 : 1.125));
    }
}
