// Stand-in for the game's Potions: the potion kinds this mod checks, by their ids, in the potion registry.
package net.minecraft.world.item.alchemy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Potions {
    private static final Map<ResourceLocation, Potion> BY_ID = new HashMap<>();

    /** EMPTY */
    public static final Potion f_43598_ = register("empty");
    /** WATER */
    public static final Potion f_43599_ = register("water");

    /** REGENERATION */
    public static final Potion f_43587_ = register("regeneration",
            new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19605_, 900));

    /** HEALING */
    public static final Potion f_43623_ = register("healing");
    /** POISON */
    public static final Potion f_43584_ = register("poison");

    /**
     * Healing and poison have no effects here; the game's heal at once and poison for 900 ticks.
     */
    private static Potion register(String name, net.minecraft.world.effect.MobEffectInstance... effects) {
        Potion potion = new Potion(name, effects);
        BY_ID.put(new ResourceLocation("minecraft", name), potion);
        net.minecraftforge.registries.ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", name), potion);
        return potion;
    }

    /** The potion with that id; EMPTY for an unknown or bad one. */
    static Potion byId(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return location == null ? f_43598_ : BY_ID.getOrDefault(location, f_43598_);
    }

    static ResourceLocation idOf(Potion potion) {
        return BY_ID.entrySet().stream().filter(entry -> entry.getValue() == potion).map(Map.Entry::getKey)
                .findFirst().orElse(new ResourceLocation("minecraft", "empty"));
    }
}
