// Stand-in for the game's EnchantmentHelper: reading and writing the "Enchantments" list (and a
// book's "StoredEnchantments") of a stack.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** storeEnchantment: one list entry */
    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(id));
        entry.m_128376_("lvl", (short) level);
        return entry;
    }

    /** getEnchantmentId */
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
    }

    /** getEnchantmentId of a list entry; null for a bad id */
    public static ResourceLocation m_182446_(CompoundTag entry) {
        return ResourceLocation.m_135820_(entry.m_128461_("id"));
    }

    /** getEnchantmentLevel of a list entry, kept within 0..255 */
    public static int m_182438_(CompoundTag entry) {
        return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
    }

    /** getItemEnchantmentLevel: 0 when the stack lacks it */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }
        ResourceLocation wanted = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = m_182446_(entry);
            if (id != null && id.equals(wanted)) {
                return m_182438_(entry);
            }
        }
        return 0;
    }

    /** getEnchantments: a book's stored enchantments, any other stack's own */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    /** deserializeEnchantments: unknown ids are skipped */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = m_182446_(entry);
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                result.put(enchantment, m_182438_(entry));
            }
        }
        return result;
    }

    /**
     * getAvailableEnchantmentResults: every enchantment a table may put on the stack (a book takes
     * any), at the highest level whose cost range holds the power.
     */
    public static List<EnchantmentInstance> m_44817_(int power, ItemStack stack, boolean treasure) {
        List<EnchantmentInstance> result = new ArrayList<>();
        boolean book = stack.m_150930_(Items.f_42517_);
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            // Unlike the game, soul_speed and swift_sneak are not barred here, so a roll with
            // treasure allowed can give them.
            if (enchantment.m_6591_() && !treasure || !book && !enchantment.canApplyAtEnchantingTable(stack)) {
                continue;
            }
            for (int level = enchantment.m_6586_(); level >= 1; level--) {
                if (power >= enchantment.m_6183_(level) && power <= enchantment.m_6175_(level)) {
                    result.add(new EnchantmentInstance(enchantment, level));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * selectEnchantment: the item's enchantability widens the power by a random bonus; one
     * enchantment is drawn by rarity weight, then more while a roll under 50 stays at or below the
     * power, each compatible with the last and each halving the power.
     */
    public static List<EnchantmentInstance> m_220297_(RandomSource random, ItemStack stack, int power, boolean treasure) {
        List<EnchantmentInstance> chosen = new ArrayList<>();
        int value = stack.m_41720_().m_6473_();
        if (value <= 0) {
            return chosen;
        }
        power += 1 + random.m_188503_(value / 4 + 1) + random.m_188503_(value / 4 + 1);
        float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        power = Math.max(1, Math.round(power + power * spread));
        List<EnchantmentInstance> available = m_44817_(power, stack, treasure);
        if (available.isEmpty()) {
            return chosen;
        }
        chosen.add(weighted(random, available));
        while (random.m_188503_(50) <= power) {
            Enchantment last = chosen.get(chosen.size() - 1).f_44947_;
            available.removeIf(candidate -> !last.m_44695_(candidate.f_44947_));
            if (available.isEmpty()) {
                break;
            }
            chosen.add(weighted(random, available));
            power /= 2;
        }
        return chosen;
    }

    private static EnchantmentInstance weighted(RandomSource random, List<EnchantmentInstance> entries) {
        int total = entries.stream().mapToInt(entry -> entry.m_142631_().m_146281_()).sum();
        int roll = random.m_188503_(total);
        for (EnchantmentInstance entry : entries) {
            roll -= entry.m_142631_().m_146281_();
            if (roll < 0) {
                return entry;
            }
        }
        return entries.get(entries.size() - 1);
    }


    /** getDamageBonus: Sharpness adds half a point a level and a half more; Smite adds 2.5 a level against the undead */
    public static float m_44833_(ItemStack stack, net.minecraft.world.entity.MobType type) {
        int sharpness = m_44843_(Enchantments.f_44977_, stack);
        float bonus = sharpness > 0 ? 0.5F * sharpness + 0.5F : 0.0F;
        // Bane of Arthropods and Impaling add nothing in this stub; the game adds 2.5 a level
        // against arthropods and water mobs.
        if (type == net.minecraft.world.entity.MobType.f_21641_) bonus += 2.5F * m_44843_(Enchantments.f_44978_, stack);
        return bonus;
    }

    /** getKnockbackBonus: the level of Knockback on the entity's main-hand stack */
    public static int m_44894_(net.minecraft.world.entity.LivingEntity entity) {
        return m_44843_(Enchantments.f_44980_, entity.m_21205_());
    }

    /** doPostHurtEffects: the host's enchantments do nothing more once their wearer was hurt */
    public static void m_44823_(net.minecraft.world.entity.LivingEntity user, net.minecraft.world.entity.Entity attacker) {
    }

    /** doPostDamageEffects: the host's enchantments do nothing more once their bearer struck */
    public static void m_44896_(net.minecraft.world.entity.LivingEntity attacker, net.minecraft.world.entity.Entity target) {
    }

    /** getFireAspect: the level of Fire Aspect on the entity's main-hand stack */
    public static int m_44914_(net.minecraft.world.entity.LivingEntity entity) {
        return m_44843_(Enchantments.f_44981_, entity.m_21205_());
    }
}
