/*
 * Essentia endpoint for the bore base that pulls entropy essentia in and never gives any out. draw
 * walks the six directions, asks the Host for each neighbour, and takes one unit from the first
 * neighbour that is connectable, can output and has weaker suction than this endpoint offers on
 * that side.
 */
package vellenix.content;

import net.minecraft.core.Direction;

import vellenix.aspect.Aspect;
import vellenix.aspect.LegacyAspect;
import vellenix.aspect.TCAspects;

public class ArcaneBoreBaseTransport implements EssentiaTransport {
    private final Host host;

    public ArcaneBoreBaseTransport(Host host) {
        this.host = host;
    }

    public boolean draw() {
        for (Direction side : Direction.values()) {
            EssentiaTransport source = host.neighbor(side);
            // Each check is asked of the neighbour's face that touches this block. The take must
            // return exactly 1. A neighbour at 64 suction passes against 128, but one at 128 does
            // not, and the loop goes on to the next side.
            if (source != null && source.connectable(side.m_122424_())
                    && source.canOutput(side.m_122424_())
                    && source.suction(side.m_122424_()) < suction(side)
                    && source.takeEssentia(suctionType(side), 1, side.m_122424_()) == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean connectable(Direction side) {
        return true;
    }

    public boolean canInput(Direction side) {
        return true;
    }

    public boolean canOutput(Direction side) {
        return false;
    }

    public Aspect suctionType(Direction side) {
        return TCAspects.get(LegacyAspect.ENTROPY);
    }

    /**
     * The output face reports 0, so a neighbour there with non-negative suction is never drawn
     * from.
     */
    public int suction(Direction side) {
        return side == host.output() ? 0 : 128;
    }

    public int minimumSuction() {
        return 0;
    }

    public Aspect essentiaType(Direction side) {
        return null;
    }

    public int essentiaAmount(Direction side) {
        return 0;
    }

    public int takeEssentia(Aspect aspect, int amount, Direction side) {
        return 0;
    }

    public int addEssentia(Aspect aspect, int amount, Direction side) {
        return 0;
    }

    public interface Host {
        Direction output();

        EssentiaTransport neighbor(Direction side);
    }
}
