package thaumcraft.api.wands;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.content.FocusUpgrade;

/** What a focus's upgrades do beyond their ranks: cost changes and per-tick effects. */
public final class FocusUpgradeType {
    private FocusUpgradeType() {}

    /**
     * Extra cost factor from the focus's upgrades, on top of the wand's own modifier. The
     * cost-free rank is counted by the wand itself, and no other upgrade of the project changes
     * cost, so this is 1.
     */
    public static double costMultiplier(ItemStack focus, Player player, Aspect aspect) {
        // A factor on top of the wand's modifier, so 1.0 leaves the cost unchanged.
        return 1.0;
    }

    /** No upgrade of the project acts on its own each tick. */
    public static void tick(ItemStack wand, Player player) {
    }

    /**
     * Rules an upgrade type adds beyond what the focus offers at the rank. No upgrade of the
     * project adds any.
     */
    public static boolean canApply(FocusUpgrade upgrade, ItemStack focus, Player player, int rank) {
        // True adds no restriction here. Any limit comes from what the focus offers at that rank.
        return true;
    }
}
