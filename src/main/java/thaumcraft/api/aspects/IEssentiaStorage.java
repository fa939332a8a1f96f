package thaumcraft.api.aspects;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;

/** One face of something that holds essentia, as golems and convenient tubes reach it. */
public interface IEssentiaStorage {
    /** What can be seen inside, as a copy. */
    AspectAmounts contents();

    /** Returns the amount accepted; a simulated insert changes nothing. */
    int insert(Aspect aspect, int amount, boolean simulate);

    /** Returns the amount taken; a simulated extract changes nothing. */
    int extract(Aspect aspect, int amount, boolean simulate);
}
