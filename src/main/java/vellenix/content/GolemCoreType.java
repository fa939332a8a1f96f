/*
 * Lists the golem core kinds, each flagged for having a GUI, sorting and an inventory, and maps
 * stored ordinals back to kinds.
 */
package vellenix.content;

public enum GolemCoreType {
    FILL(true,true,true),EMPTY(true,true,true),GATHER(true,true,true),HARVEST(false,false,false),GUARD(true,false,false),
    LIQUID(true,false,true),ESSENTIA(true,false,true),LUMBER(false,false,false),USE(true,true,true),BUTCHER(false,false,false),
    SORTING(true,true,false),FISH(false,false,false);
    public final boolean hasGui, canSort, hasInventory;
    GolemCoreType(boolean gui, boolean sort, boolean inventory){ hasGui=gui; canSort=sort; hasInventory=inventory; }
    /**
     * LIQUID gets 1 plus the upgrade count, and other inventory cores get 6 per step; e.g. two
     * upgrades give 18. Cores without an inventory get 0.
     */
    public int filterSlots(int thaumiumUpgrades){ return hasInventory ? this == LIQUID ? 1 + thaumiumUpgrades : 6+6*thaumiumUpgrades : 0; }
    /**
     * Out-of-range ids, including -1, give null.
     */
    public static GolemCoreType fromLegacy(int id){ return id >= 0 && id < values().length ? values()[id] : null; }
}
