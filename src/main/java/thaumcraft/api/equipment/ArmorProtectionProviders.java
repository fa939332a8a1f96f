package thaumcraft.api.equipment;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import vellenix.content.LegacyArmorAbsorption;

/** Hooks through which other mods' armour takes part in fortress-style damage absorption. */
public final class ArmorProtectionProviders {
    /**
     * Copy-on-write, so hit handling can iterate while other mods register.
     */
    private static final List<Provider> PROVIDERS = new CopyOnWriteArrayList<>();

    private ArmorProtectionProviders() {
    }

    /** An add-on's hook; each default leaves the built-in rules alone. */
    public interface Provider {
        /** Whether a worn stack of this provider brings its wearer under the absorption rules. */
        default boolean applies(ItemStack stack) {
            // False by default, so a provider claims only the stacks it knows.
            return false;
        }

        /** What a worn stack adds to the fortress set bonus. */
        default double fortressSetBonus(EquipmentSlot slot, ItemStack stack) {
            // Zero by default, so providers that do not override this add nothing to the sum.
            return 0;
        }

        /** A slot's protection in place of the built-in rules, or empty to keep them. */
        default Optional<Protection> protection(Context context) {
            return Optional.empty();
        }
    }

    /** One worn armour stack against one hit, with what the whole set brings. */
    public record Context(LivingEntity wearer, DamageSource source, EquipmentSlot slot, ItemStack stack,
                          boolean magic, boolean generic, boolean piercing, double fortressBonus,
                          int fortressSlots, int masks) {
    }

    /**
     * A slot's share of a hit: slots of a higher priority absorb first, ratio is the part of the
     * hit taken, max the most it can take (in durability points, 25 to one of health).
     */
    public record Protection(int priority, double ratio, int max, boolean extinguish, boolean skipWear) {
    }

    /** A protection and the armour slot (0 feet .. 3 head) it belongs to. */
    public record SlotProtection(int slot, Protection protection) {
    }

    public static void register(Provider provider) {
        PROVIDERS.add(provider);
    }

    public static boolean applies(ItemStack stack) {
        // anyMatch stops at the first provider that answers yes.
        return !stack.m_41619_() && PROVIDERS.stream().anyMatch(provider -> provider.applies(stack));
    }

    public static double fortressSetBonus(EquipmentSlot slot, ItemStack stack) {
        // Every provider's bonus is added up, unlike protection where the first answer wins. The
        // result is 0 when the m_41619_ check holds.
        return stack.m_41619_() ? 0 : PROVIDERS.stream().mapToDouble(provider -> provider.fortressSetBonus(slot, stack)).sum();
    }

    /** The first provider, in registration order, that answers for the slot. */
    public static Optional<Protection> protection(Context context) {
        // Later providers are not asked once one answers for the slot.
        for (Provider provider : PROVIDERS) {
            Optional<Protection> protection = provider.protection(context);
            if (protection.isPresent()) return protection;
        }
        return Optional.empty();
    }

    public static LegacyArmorAbsorption.Result settle(float damage, List<SlotProtection> slots) {
        // Splits the hit across the collected slot protections, in the terms the Protection record
        // describes.
        return LegacyArmorAbsorption.settle(damage, slots);
    }
}
