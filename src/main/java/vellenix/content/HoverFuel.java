package vellenix.content;

import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.TCAspects;

/**
 * A hover harness's fuel, 0 to 64 points kept in its "fuel" tag: hovering burns a point a second,
 * and a harness not hovering takes a point a second from its wearer's wand, at 5 hundredths of aer
 * and of ignis.
 */
public final class HoverFuel {
    public static final int MAXIMUM = 64;
    private static final String TAG = "fuel";

    private HoverFuel() {
    }

    public static int fuel(ItemStack harness) {
        // A missing tag reads as 0 and out-of-range values are clamped, so the result is always 0
        // to 64.
        return harness.m_41782_() ? Math.max(0, Math.min(MAXIMUM, harness.m_41783_().m_128451_(TAG))) : 0;
    }

    static void set(ItemStack harness, int fuel) {
        harness.m_41784_().m_128405_(TAG, Math.max(0, Math.min(MAXIMUM, fuel)));
    }

    /** One second of the harness on its wearer: burnt while hovering, else refilled when it can be paid. */
    static void second(Player player, ItemStack harness, boolean hovering) {
        // Burning from 0 stays at 0 through set's clamp. A refill happens only below 64, and only
        // if the wand pays both aspects.
        if (hovering) set(harness, fuel(harness) - 1);
        else if (fuel(harness) < MAXIMUM && WandInventory.consume(player, Map.of(
                TCAspects.catalog().require("aer"), 5, TCAspects.catalog().require("ignis"), 5)))
            set(harness, fuel(harness) + 1);
    }

    /**
     * The factor on horizontal speed each tick of hovering: Haste on the harness and a hover girdle
     * each keep more of it, 5% a level and 5%.
     */
    public static float inertia(int haste, boolean girdle) {
        // Example: Haste 2 with a girdle gives 1 + 0.10 + 0.05 = 1.15.
        return 1.0F + 0.05F * haste + (girdle ? 0.05F : 0.0F);
    }
}
