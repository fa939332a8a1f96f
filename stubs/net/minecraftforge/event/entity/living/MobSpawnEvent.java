// Stand-in for Forge's MobSpawnEvent: a mob being spawned into a level. Its FinalizeSpawn is posted as
// natural spawning and spawners set a new mob up; the host has neither, so it never posts it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;

public class MobSpawnEvent extends LivingEvent {
    public MobSpawnEvent(Mob mob) {
        super(mob);
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    /** FinalizeSpawn: a freshly spawned mob is being set up */
    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob) {
            super(mob);
        }
    }
}
