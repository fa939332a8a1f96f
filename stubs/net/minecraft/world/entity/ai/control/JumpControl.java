// Stand-in for the game's JumpControl: a jump asked for is made on the mob's next step.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() {
        jump = true;
    }

    /** tick */
    public void m_8124_() {
        // Jumping is never cleared here, unlike the game.
        if (jump) {
            mob.m_6862_(true);
        }
        jump = false;
    }
}
