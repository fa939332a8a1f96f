package vellenix.content;

import net.minecraft.world.entity.ai.control.MoveControl;

/** An axis-aligned golem is sent along one axis at a time: the one with the farther way to go first. */
public class GolemMoveControl extends MoveControl {
    private final GolemEntity golem;

    public GolemMoveControl(GolemEntity golem) {
        super(golem);
        this.golem = golem;
    }

    @Override
    public void m_6849_(double x, double y, double z, double speed) {
        if (golem.configuration().axisAligned()) {
            // The axis with the larger distance is walked first, and ties go to x. For example, dx
            // 5 and dz 3 keep z fixed and move along x. The height is passed through unchanged.
            if (Math.abs(x - golem.m_20185_()) >= Math.abs(z - golem.m_20189_())) z = golem.m_20189_();
            else x = golem.m_20185_();
        }
        super.m_6849_(x, y, z, speed);
    }
}
