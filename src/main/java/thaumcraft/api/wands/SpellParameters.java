package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;

/** Tunable spell values. */
public final class SpellParameters {
    private SpellParameters() {}

    /**
     * The costs a wand really pays. No override is configured in this build, so they are the
     * given costs, copied so callers may keep their own map.
     */
    public static Map<Aspect, Integer> costs(ItemStack wand, Map<Aspect, Integer> costs) {
        return new LinkedHashMap<>(costs);
    }
}
