package vellenix.content;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Fortress armour and its masks against a hit, run from RunicShieldEvents.hurt for every living
 * entity before the runic shield takes its share; it is no subscriber of its own, so a hurt is
 * seen once. The masks' part is the absorption they add in FortressProtection.
 */
public final class FortressMasks {
    private FortressMasks() {}

    public static void hurt(LivingHurtEvent event) {
        // Entities that FortressProtection does not apply to take the amount unchanged.
        if (FortressProtection.applies(event.getEntity()))
            event.setAmount(FortressProtection.absorb(event.getEntity(), event.getSource(), event.getAmount()));
    }
}
