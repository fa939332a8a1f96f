// Stand-in for the game's UpgradeData: fixes owed to a chunk saved by an older game; the host has none.
package net.minecraft.world.level.chunk;

public class UpgradeData {
    /** EMPTY */
    public static final UpgradeData f_63320_ = new UpgradeData();

    private UpgradeData() {
    }
}
