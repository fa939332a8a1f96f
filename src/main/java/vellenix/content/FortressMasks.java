package vellenix.content;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Effects of the masks worn on fortress helmets, run from RunicShieldEvents.hurt for every
 * living entity; it is no subscriber of its own, so a hurt is seen once.
 */
public final class FortressMasks {
    private FortressMasks() {}

    /**
     * No fortress helmet is in this build, so no wearer or attacker has a mask and a hurt is left
     * as it is.
     */
    public static void hurt(LivingHurtEvent event) {
    }
}
