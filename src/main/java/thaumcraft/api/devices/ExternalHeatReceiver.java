package thaumcraft.api.devices;

/**
 * A device that other mods' heat sources may fire instead of fuel. Heat comes in units; one tick
 * of burning costs the given number of units.
 */
public interface ExternalHeatReceiver {
    /**
     * Offers the available units and returns how many the device took (or, simulated, would
     * take). Powered sources fire the device even when it has nothing to work on.
     */
    int receiveHeat(int available, int cost, boolean powered, boolean simulate);

    /**
     * Burn ticks the offer pays for: like fuel, heat is taken only when the last burn has ended and
     * the device is ready, and then as many whole ticks as the units cover (a cost of 0 or less
     * counts as 1).
     */
    static int heatTicks(int burn, int available, int cost, boolean ready) {
        // Nothing is paid while a burn is still running, when the device is not ready, or when
        // nothing is offered.
        if (!ready || burn > 0 || available <= 0) return 0;
        // Integer division drops the remainder. 10 units at cost 3 pay 3 ticks with one unit
        // unused; at cost 0 they pay 10.
        return available / Math.max(1, cost);
    }
}
