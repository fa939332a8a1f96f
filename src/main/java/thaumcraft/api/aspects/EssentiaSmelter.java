package thaumcraft.api.aspects;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;

/** A device that smelts items into stored aspects and hands them on to the alembics above it. */
public interface EssentiaSmelter {
    /** How many alembics stacked above the device it feeds. */
    int alembicLimit();

    /** Ticks between two hand-ons of one unit to the alembics. */
    int exportInterval();

    /** A copy of what is stored. */
    AspectAmounts smeltedAspects();

    /** Takes up to amount of the aspect and returns how much was (or, simulated, would be) taken. */
    int extractSmelted(Aspect aspect, int amount, boolean simulate);
}
