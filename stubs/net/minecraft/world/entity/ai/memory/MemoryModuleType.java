// Stand-in for the game's MemoryModuleType: a kind of thing a mob's brain remembers.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.GlobalPos;

public class MemoryModuleType<U> {
    /** JOB_SITE: the workstation a villager has taken */
    public static final MemoryModuleType<GlobalPos> f_26360_ = new MemoryModuleType<>();
}
