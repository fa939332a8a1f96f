package vellenix.mixin;

import net.minecraft.util.random.Weight;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vellenix.content.LegacyHasteEnchantment;

/**
 * Gives an enchantment entry the selection weight LegacyHasteEnchantment.selectionWeight asks for,
 * so Haste is drawn at its legacy weight at the table and in random enchanting. Both the mapped and
 * the SRG name of the getter are listed, as in the other mixins.
 */
@Mixin(value = WeightedEntry.IntrusiveBase.class, remap = false)
public abstract class EnchantmentWeightMixin {
    @Inject(method = {"getWeight", "m_142631_"}, at = @At("RETURN"), cancellable = true, remap = false)
    private void thaumcraft$legacyWeight(CallbackInfoReturnable<Weight> callback) {
        // The injection covers every weighted entry. Only EnchantmentInstance entries are changed,
        // and the rest keep the weight already returned.
        if ((Object) this instanceof EnchantmentInstance entry) {
            // This runs at RETURN, so selectionWeight gets the weight already computed, together
            // with the entry's f_44947_.
            callback.setReturnValue(Weight.m_146282_(
                    LegacyHasteEnchantment.selectionWeight(callback.getReturnValue().m_146281_(), entry.f_44947_)));
        }
    }
}
