/*
 * Works out how much damage Fortress-family and other armor absorbs. applies decides whether these
 * rules cover a wearer. absorb sums a fortress bonus and counts fortress pieces and masks, then
 * classifies the source as magic, generic or piercing. It builds one Protection per armor slot,
 * taken from ArmorProtectionProviders when one is offered and from built-in rules otherwise.
 * ArmorProtectionProviders.settle turns these into remaining damage and per-slot wear, which
 * absorb applies before returning the remainder.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.equipment.ArmorProtectionProviders;

/** Damage absorption rules for Fortress-family armor. */
public class FortressProtection {
    public static final TagKey<DamageType> MAGIC = TagKey.m_203882_(Registries.f_268580_, ResourceLocation.parse("forge:is_magic"));

    private FortressProtection() {}

    /**
     * Provider-backed pieces count for any wearer; Fortress and Void Robe pieces count only for
     * players.
     */
    public static boolean applies(LivingEntity wearer) {
        for (ItemStack stack : wearer.m_6168_()) if (ArmorProtectionProviders.applies(stack)) return true;
        if (!(wearer instanceof Player)) return false;
        for (ItemStack stack : wearer.m_6168_()) {
            if (stack.m_41720_() instanceof FortressArmorItem || stack.m_41720_() instanceof VoidRobeArmorItem
                    || ArmorProtectionProviders.applies(stack))
                return true;
        }
        return false;
    }

    public static float absorb(LivingEntity wearer, DamageSource source, float damage) {
        // Zero or negative damage is returned unchanged, with no wear and no extinguishing.
        if (damage <= 0) return damage;
        // The index in this array is the slot key shared by inputs, slotProtection and the wear
        // map from settle.
        EquipmentSlot[] slots = {
                EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
        };
        double fortressBonus = 0.875;
        // Starting at 1 leaves out feet. Example: fortress legs, chest and a masked helmet give
        // 0.875 + 0.375 + 0.05 = 1.3.
        for (int i = 1; i < slots.length; i++) {
            ItemStack stack = wearer.m_6844_(slots[i]);
            if (stack.m_41720_() instanceof FortressArmorItem) {
                fortressBonus += 0.125;
                if (stack.m_41782_() && stack.m_41783_().m_128441_("mask")) fortressBonus += 0.05;
            }
        }
        int fortressSlots = 0;
        int masks = 0;
        // Piece and mask counts include feet, and provider set bonuses are added for all four
        // slots.
        for (EquipmentSlot slot : slots) {
            ItemStack stack = wearer.m_6844_(slot);
            if (stack.m_41720_() instanceof FortressArmorItem) {
                fortressSlots++;
                if (stack.m_41782_() && stack.m_41783_().m_128441_("mask")) masks++;
            }
            fortressBonus += ArmorProtectionProviders.fortressSetBonus(slot, stack);
        }
        boolean magic = source.m_269533_(MAGIC);
        boolean generic = source.m_269533_(DamageTypeTags.f_268745_) || source.m_269533_(DamageTypeTags.f_268415_);
        boolean piercing = source.m_269533_(DamageTypeTags.f_268490_);
        java.util.ArrayList<ArmorProtectionProviders.SlotProtection> inputs = new java.util.ArrayList<>();
        java.util.HashMap<Integer, ArmorProtectionProviders.Protection> slotProtection = new java.util.HashMap<>();
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = wearer.m_6844_(slots[i]);
            // Empty slots and non-armor items get no protection and no wear.
            if (!(stack.m_41720_() instanceof ArmorItem armor)) continue;
            Optional<ArmorProtectionProviders.Protection> provided = ArmorProtectionProviders.protection(new ArmorProtectionProviders.Context(
                    wearer, source, slots[i], stack, magic, generic, piercing, fortressBonus, fortressSlots, masks));
            if (provided.isPresent()) {
                ArmorProtectionProviders.Protection protection = provided.get();
                slotProtection.put(i, protection);
                inputs.add(new ArmorProtectionProviders.SlotProtection(i, protection));
                // A provider's Protection replaces the built-in rules for that slot.
                continue;
            }
            boolean fortress = armor instanceof FortressArmorItem;
            boolean robe = armor instanceof VoidRobeArmorItem;
            // Armor other than fortress or robe gives nothing against piercing damage.
            if (!fortress && !robe && piercing) continue;
            boolean knockback = (fortress && (magic || generic)) || (robe && magic);
            double reduction = armor.m_40404_() / 25.0;
            // Example: a fortress piece with armor value 8 against generic damage gives 8 / 20 =
            // 0.4, or 0.52 with a bonus of 1.3.
            if (fortress) reduction = magic ? armor.m_40404_() / 35.0 : generic ? armor.m_40404_() / 20.0 : piercing ? 0.0 : reduction;
            else if (robe) reduction = magic ? armor.m_40404_() / 35.0 : piercing ? 0.0 : reduction;
            if (fortress) reduction *= fortressBonus;
            // Durability left is max plus one minus damage, floored at 0, e.g. max 100 with 30
            // damage gives 71.
            ArmorProtectionProviders.Protection protection = new ArmorProtectionProviders.Protection(
                    knockback ? 1 : 0, reduction, Math.max(0, stack.m_41776_() + 1 - stack.m_41773_()),
                    (fortress || robe) && source.m_276093_(DamageTypes.f_268671_), false);
            slotProtection.put(i, protection);
            inputs.add(new ArmorProtectionProviders.SlotProtection(i, protection));
        }
        LegacyArmorAbsorption.Result result = ArmorProtectionProviders.settle(damage, inputs);
        // Burning is cleared when any slot's protection asks to extinguish.
        if (slotProtection.values().stream().anyMatch(ArmorProtectionProviders.Protection::extinguish)) wearer.m_20095_();
        for (var wear : result.wear().entrySet()) {
            EquipmentSlot slot = slots[wear.getKey()];
            ItemStack stack = wearer.m_6844_(slot);
            // Wear keys come from inputs, so each one has an entry in slotProtection.
            if (slotProtection.get(wear.getKey()).skipWear()) continue;
            stack.m_41622_(wear.getValue(), wearer, item -> item.m_21166_(slot));
        }
        return result.remaining();
    }
}
