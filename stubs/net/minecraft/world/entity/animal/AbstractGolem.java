// Stand-in for the game's AbstractGolem: a built creature that never despawns, does not drown and
// makes no ambient noise of its own.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Only despawning is overridden; the game's golems also breathe underwater.
 */
public abstract class AbstractGolem extends PathfinderMob {
    protected AbstractGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    /** removeWhenFarAway */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }
}
