/*
 * Maps a fixed set of legacy enchantments, each with a numeric legacyId, to enchantments looked up
 * in the Forge registry by resource id, and wraps EnchantmentHelper's selection calls for a stack
 * and power value. Definition looks its enchantment up on every call rather than holding it, so
 * lookups, comparisons and cost queries all go through the registry. candidates and select keep
 * only the helper's entries that match a Definition, while apply writes every one of the helper's
 * picks.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class LegacyRandomEnchantments {

    private LegacyRandomEnchantments() {}

    private enum Target {
        ARMOR,
        BOOTS,
        HELMET,
        DAMAGE,
        SWORD,
        DIGGER,
        SHEARS,
        BREAKABLE,
        BOW,
        FISHING,
        HASTE,
        REPAIR
    }

    /**
     * Constants pass legacyId, id, weight, maximumLevel, minimum, step, range and target in that
     * order; costs are read from the registered enchantment, not from these numbers.
     */
    public enum Definition {
        PROTECTION(0, "protection", 10, 4, 1, 11, 20, Target.ARMOR),
        FIRE_PROTECTION(1, "fire_protection", 5, 4, 10, 8, 12, Target.ARMOR),
        FEATHER_FALLING(2, "feather_falling", 5, 4, 5, 6, 10, Target.BOOTS),
        BLAST_PROTECTION(3, "blast_protection", 2, 4, 5, 8, 12, Target.ARMOR),
        PROJECTILE_PROTECTION(4, "projectile_protection", 5, 4, 3, 6, 15, Target.ARMOR),
        RESPIRATION(5, "respiration", 2, 3, 10, 10, 30, Target.HELMET),
        AQUA_AFFINITY(6, "aqua_affinity", 2, 1, 1, 0, 40, Target.HELMET),
        THORNS(7, "thorns", 1, 3, 10, 20, -1, Target.ARMOR),
        SHARPNESS(16, "sharpness", 10, 5, 1, 11, 20, Target.DAMAGE),
        SMITE(17, "smite", 5, 5, 5, 8, 20, Target.DAMAGE),
        BANE_OF_ARTHROPODS(18, "bane_of_arthropods", 5, 5, 5, 8, 20, Target.DAMAGE),
        KNOCKBACK(19, "knockback", 5, 2, 5, 20, -1, Target.SWORD),
        FIRE_ASPECT(20, "fire_aspect", 2, 2, 10, 20, -1, Target.SWORD),
        LOOTING(21, "looting", 2, 3, 15, 9, -1, Target.SWORD),
        EFFICIENCY(32, "efficiency", 10, 5, 1, 10, -1, Target.SHEARS),
        SILK_TOUCH(33, "silk_touch", 1, 1, 15, 0, -1, Target.SHEARS),
        UNBREAKING(34, "unbreaking", 5, 3, 5, 8, -1, Target.BREAKABLE),
        FORTUNE(35, "fortune", 2, 3, 15, 9, -1, Target.DIGGER),
        POWER(48, "power", 10, 5, 1, 10, 15, Target.BOW),
        PUNCH(49, "punch", 2, 2, 12, 20, 25, Target.BOW),
        FLAME(50, "flame", 2, 1, 20, 0, 30, Target.BOW),
        INFINITY(51, "infinity", 1, 1, 20, 0, 30, Target.BOW),
        LUCK_OF_THE_SEA(61, "luck_of_the_sea", 2, 3, 15, 9, -1, Target.FISHING),
        LURE(62, "lure", 2, 3, 15, 9, -1, Target.FISHING),
        HASTE(150, "thaumcraft:haste", 3, 3, 15, 9, -1, Target.HASTE),
        REPAIR(151, "thaumcraft:repair", 2, 2, 20, 10, -1, Target.REPAIR);

        public final int legacyId;
        public final int weight;
        public final int maximumLevel;

        private final String id;
        private final int minimum;
        private final int step;
        private final int range;
        private final Target target;

        Definition(int legacyId, String id, int weight, int maximumLevel, int minimum, int step, int range, Target target) {
            this.legacyId = legacyId;
            // A bare id gets the minecraft namespace, so protection becomes minecraft:protection,
            // while thaumcraft:haste is kept as given.
            this.id = id.contains(":") ? id : "minecraft:" + id;
            this.weight = weight;
            this.maximumLevel = maximumLevel;
            this.minimum = minimum;
            this.step = step;
            this.range = range;
            this.target = target;
        }

        public int minimumCost(int level) {
            return enchantment().m_6183_(level);
        }

        public int maximumCost(int level) {
            return enchantment().m_6175_(level);
        }

        /**
         * Each call runs a fresh registry lookup; a null result throws IllegalStateException
         * naming the id, so callers get an Enchantment or an exception, never null.
         */
        public Enchantment enchantment() {
            Enchantment result = ForgeRegistries.ENCHANTMENTS.getValue(ResourceLocation.parse(id));
            if (result == null) {
                throw new IllegalStateException("Missing legacy loot enchantment " + id);
            }
            return result;
        }

        /**
         * The || short-circuits, so a stack of Items.f_42517_ is accepted for every definition
         * without touching the registry, and only other stacks need canApplyAtEnchantingTable.
         */
        public boolean accepts(ItemStack stack) {
            return stack.m_150930_(Items.f_42517_) || enchantment().canApplyAtEnchantingTable(stack);
        }
    }

    public record Choice(Definition definition, int level) {}

    /**
     * Scans the 26 constants in declaration order and returns the first whose enchantment is the
     * same instance; no match gives an empty Optional. Because each step calls enchantment(), an
     * unregistered id declared before the match throws.
     */
    public static Optional<Definition> definition(Enchantment enchantment) {
        return Arrays.stream(Definition.values())
            .filter(value -> value.enchantment() == enchantment)
            .findFirst();
    }

    /**
     * True only when each side's m_44695_ accepts the other, so argument order does not change the
     * answer.
     */
    public static boolean compatible(Definition first, Definition second) {
        return first.enchantment().m_44695_(second.enchantment())
            && second.enchantment().m_44695_(first.enchantment());
    }

    /**
     * Keyed by legacyId, so a later entry for the same definition overwrites the earlier level;
     * entries with no definition are dropped, and an empty helper result gives an empty map.
     */
    public static HashMap<Integer, Choice> candidates(ItemStack stack, int power) {
        HashMap<Integer, Choice> result = new HashMap<>();
        for (EnchantmentInstance entry : EnchantmentHelper.m_44817_(power, stack, false)) {
            definition(entry.f_44947_)
                .ifPresent(value -> result.put(value.legacyId, new Choice(value, entry.f_44948_)));
        }
        return result;
    }

    /**
     * Unlike candidates, keeps the helper's order and any repeats, still skipping entries without
     * a definition.
     */
    public static List<Choice> select(ItemStack stack, int power, RandomSource random) {
        ArrayList<Choice> result = new ArrayList<>();
        for (EnchantmentInstance entry : EnchantmentHelper.m_220297_(random, stack, power, false)) {
            definition(entry.f_44947_)
                .ifPresent(value -> result.add(new Choice(value, entry.f_44948_)));
        }
        return result;
    }

    public static ItemStack apply(ItemStack stack, int power, RandomSource random) {
        // Picks are made from the argument before any replacement, so they reflect the item passed
        // in.
        List<EnchantmentInstance> chosen = EnchantmentHelper.m_220297_(random, stack, power, false);
        boolean book = stack.m_150930_(Items.f_42517_);
        // A stack of Items.f_42517_ is rebuilt as Items.f_42690_ with the same m_41613_ value,
        // keeping its m_41783_ data when m_41782_ holds; callers must use the returned stack,
        // because the argument is then not the one enchanted.
        if (book) {
            ItemStack replacement = new ItemStack(Items.f_42690_, stack.m_41613_());
            if (stack.m_41782_()) {
                replacement.m_41751_(stack.m_41783_().m_6426_());
            }
            stack = replacement;
        }

        for (EnchantmentInstance entry : chosen) {
            if (book) {
                EnchantedBookItem.m_41153_(stack, entry);
            } else {
                stack.m_41663_(entry.f_44947_, entry.f_44948_);
            }
        }
        return stack;
    }
}
