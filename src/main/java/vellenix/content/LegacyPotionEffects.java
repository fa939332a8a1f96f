package vellenix.content;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Resolution of legacy custom potion effects. There are no custom status
 * effects here, so resolution returns the ordinary effects unchanged.
 */
public class LegacyPotionEffects {

    /**
     * NBT key for the legacy payload; it is not read here.
     */
    public static final String TAG = "tc4_legacy_potion_effects";

    private LegacyPotionEffects() {}

    /**
     * Returns the same list it was given and ignores payload, which may be anything, including
     * null.
     */
    public static List<MobEffectInstance> resolve(List<MobEffectInstance> ordinary,
                                                  CompoundTag payload) {
        return ordinary;
    }
}
