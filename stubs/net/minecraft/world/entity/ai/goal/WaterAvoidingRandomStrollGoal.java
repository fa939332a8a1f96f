// Stand-in for the game's WaterAvoidingRandomStrollGoal: a random stroll; the host steers it around
// no water, so it strolls as RandomStrollGoal does.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }
}
