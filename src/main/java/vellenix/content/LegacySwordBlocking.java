/*
 * Holds a static hook that receives a LivingHurtEvent and takes no action on it.
 */
package vellenix.content;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LegacySwordBlocking {

    private LegacySwordBlocking() {}

    public static void hurt(LivingHurtEvent event) {
    }
}
