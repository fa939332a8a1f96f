// Stand-in for the game's Ocelot: an animal that creepers keep away from.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * This extends PathfinderMob; the game's Ocelot is an Animal.
 */
public class Ocelot extends PathfinderMob {
    public Ocelot(EntityType<? extends Ocelot> type, Level level) {
        super(type, level);
    }
}
