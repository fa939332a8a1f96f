// Stand-in for the game's FoodProperties: what eating an item gives.
package net.minecraft.world.food;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.effect.MobEffectInstance;

/**
 * Unlike the game's builder, this one cannot add effects or set the meat, always-eat or fast
 * flags, so every built value has no effects.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final List<Pair<MobEffectInstance, Float>> effects;

    FoodProperties(int nutrition, float saturationModifier, List<Pair<MobEffectInstance, Float>> effects) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.effects = List.copyOf(effects);
    }

    /** Builder: nutrition, saturation and effects, built once */
    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private final List<Pair<MobEffectInstance, Float>> effects = new java.util.ArrayList<>();

        /** nutrition */
        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** saturationMod */
        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        /** build */
        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturationModifier, effects);
        }
    }

    /** getNutrition */
    public int m_38744_() {
        return nutrition;
    }

    /** getSaturationModifier */
    public float m_38745_() {
        return saturationModifier;
    }

    /** getEffects: each effect with the chance it is applied */
    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        return effects;
    }
}
