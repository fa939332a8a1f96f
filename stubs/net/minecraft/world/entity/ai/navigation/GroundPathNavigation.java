// Stand-in for the game's GroundPathNavigation: the navigation of mobs that walk.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors: kept; the host's straight ways do not look for doors */
    public void m_26477_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }
}
