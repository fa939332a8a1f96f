package vellenix.content;

import net.minecraft.core.Direction;

import vellenix.aspect.Aspect;

/**
 * A block that passes essentia to its neighbours face by face. Essentia flows from a lower suction
 * to a higher one, of the aspect the stronger side asks for.
 */
public interface EssentiaTransport {
    boolean connectable(Direction side);

    boolean canInput(Direction side);

    boolean canOutput(Direction side);

    /** The aspect this side asks for, or null for any. */
    Aspect suctionType(Direction side);

    /**
     * This is compared with the neighbour's suction on the touching side, and the higher one
     * receives.
     */
    int suction(Direction side);

    /** A neighbour drawing with less suction than this gets nothing from it. */
    int minimumSuction();

    Aspect essentiaType(Direction side);

    int essentiaAmount(Direction side);

    /** Returns the amount accepted. */
    int addEssentia(Aspect aspect, int amount, Direction side);

    /** Returns the amount taken. */
    int takeEssentia(Aspect aspect, int amount, Direction side);
}
