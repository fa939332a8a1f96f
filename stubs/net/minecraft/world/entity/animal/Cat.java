// Stand-in for the game's Cat: an animal that creepers keep away from.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * This extends PathfinderMob; the game's Cat is a TamableAnimal.
 */
public class Cat extends PathfinderMob {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }
}
