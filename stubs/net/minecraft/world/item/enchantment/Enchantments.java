// Stand-in for the game's Enchantments: the vanilla enchantments this mod names, registered on first use.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] HAND = {EquipmentSlot.MAINHAND};

    // In the game's registry order, since a table roll walks the registry. Costs run base + (level - 1)
    // * step, up to span above that; the tool and armour kinds end at the base class's cost + 50.
    /** ALL_DAMAGE_PROTECTION */
    public static final Enchantment f_44965_ = register("protection", Enchantment.Rarity.COMMON, EnchantmentCategory.ARMOR, 4, 1, 11, 11, "protection", null, ARMOR);
    /** FIRE_PROTECTION */
    public static final Enchantment f_44966_ = register("fire_protection", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR, 4, 10, 8, 8, "protection", null, ARMOR);
    /** FALL_PROTECTION: goes with any other protection */
    public static final Enchantment f_44967_ = register("feather_falling", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR_FEET, 4, 5, 6, 6, null, null, ARMOR);
    /** BLAST_PROTECTION */
    public static final Enchantment f_44968_ = register("blast_protection", Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR, 4, 5, 8, 8, "protection", null, ARMOR);
    /** PROJECTILE_PROTECTION */
    public static final Enchantment f_44969_ = register("projectile_protection", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR, 4, 3, 6, 6, "protection", null, ARMOR);
    /** RESPIRATION */
    public static final Enchantment f_44970_ = register("respiration", Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, 3, 10, 10, 30, null, null, ARMOR);
    /** AQUA_AFFINITY */
    public static final Enchantment f_44971_ = register("aqua_affinity", Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, 1, 1, 0, 40, null, null, ARMOR);
    /** THORNS */
    public static final Enchantment f_44972_ = register("thorns", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, 3, 10, 20, -1, null, null, ARMOR);
    static {
        // Named only by the shipped infusion enchantment recipes, so they have no field.
        register("depth_strider", Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET, 3, 10, 10, 15, null, "frost_walker", ARMOR);
        // Frost walker gets all four armour slots here, and so do soul speed and swift sneak
        // below. The game gives frost walker and soul speed the feet slot alone, and swift sneak
        // the legs slot alone.
        register("frost_walker", Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET, 2, 10, 10, 15, null, null, ARMOR);
        // The game registers binding_curse between frost_walker and soul_speed, and
        // vanishing_curse after mending, but this stub registers neither curse.
        register("soul_speed", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_FEET, 3, 10, 10, 15, null, null, ARMOR);
        register("swift_sneak", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_LEGS, 3, 25, 25, 50, null, null, ARMOR);
    }
    /** SHARPNESS */
    public static final Enchantment f_44977_ = register("sharpness", Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, 5, 1, 11, 20, "damage", null, HAND);
    /** SMITE */
    public static final Enchantment f_44978_ = register("smite", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 5, 5, 8, 20, "damage", null, HAND);
    /** BANE_OF_ARTHROPODS */
    public static final Enchantment f_44979_ = register("bane_of_arthropods", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 5, 5, 8, 20, "damage", null, HAND);
    /** KNOCKBACK */
    public static final Enchantment f_44980_ = register("knockback", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 2, 5, 20, -1, null, null, HAND);
    /** FIRE_ASPECT */
    public static final Enchantment f_44981_ = register("fire_aspect", Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 2, 10, 20, -1, null, null, HAND);
    /** MOB_LOOTING */
    public static final Enchantment f_44982_ = register("looting", Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 3, 15, 9, -1, null, "silk_touch", HAND);
    static {
        register("sweeping", Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 3, 5, 9, 15, null, null, HAND);
    }
    /** BLOCK_EFFICIENCY */
    public static final Enchantment f_44984_ = register("efficiency", Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, 5, 1, 10, -1, null, null, HAND);
    /** SILK_TOUCH */
    public static final Enchantment f_44985_ = register("silk_touch", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, 1, 15, 0, -1, null, "fortune", HAND);
    /** UNBREAKING */
    public static final Enchantment f_44986_ = register("unbreaking", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, 3, 5, 8, -1, null, null, EquipmentSlot.values());
    /** BLOCK_FORTUNE */
    public static final Enchantment f_44987_ = register("fortune", Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, 3, 15, 9, -1, null, "silk_touch", HAND);
    /** POWER_ARROWS */
    public static final Enchantment f_44988_ = register("power", Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, 5, 1, 10, 15, null, null, HAND);
    /** PUNCH_ARROWS */
    public static final Enchantment f_44989_ = register("punch", Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 2, 12, 20, 25, null, null, HAND);
    /** FLAMING_ARROWS */
    public static final Enchantment f_44990_ = register("flame", Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 1, 20, 0, 30, null, null, HAND);
    /** INFINITY_ARROWS */
    public static final Enchantment f_44952_ = register("infinity", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, 1, 20, 0, 30, null, "mending", HAND);
    /** FISHING_LUCK */
    public static final Enchantment f_44953_ = register("luck_of_the_sea", Enchantment.Rarity.RARE, EnchantmentCategory.FISHING_ROD, 3, 15, 9, -1, null, "silk_touch", HAND);
    /** FISHING_SPEED */
    public static final Enchantment f_44954_ = register("lure", Enchantment.Rarity.RARE, EnchantmentCategory.FISHING_ROD, 3, 15, 9, -1, null, null, HAND);
    static {
        // With a span of -1, the highest cost here is 1 + level * 10 + 50, which is 61 at level 1.
        // The game fixes it at 50 for loyalty, riptide, channeling, multishot, quick charge and
        // piercing.
        register("loyalty", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.TRIDENT, 3, 12, 7, -1, null, "riptide", HAND);
        register("impaling", Enchantment.Rarity.RARE, EnchantmentCategory.TRIDENT, 5, 1, 8, 20, null, null, HAND);
        register("riptide", Enchantment.Rarity.RARE, EnchantmentCategory.TRIDENT, 3, 17, 7, -1, null, null, HAND);
        register("channeling", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.TRIDENT, 1, 25, 0, -1, null, "riptide", HAND);
        register("multishot", Enchantment.Rarity.RARE, EnchantmentCategory.CROSSBOW, 1, 20, 0, -1, null, "piercing", HAND);
        register("quick_charge", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, 3, 12, 20, -1, null, null, HAND);
        register("piercing", Enchantment.Rarity.COMMON, EnchantmentCategory.CROSSBOW, 4, 1, 10, -1, null, null, HAND);
    }
    /** MENDING: only loot and trades give it */
    public static final Enchantment f_44962_ = register("mending", Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, 1, 25, 25, 50, null, null, EquipmentSlot.values());

    /**
     * One of the game's enchantments. A span of -1 means the highest cost is the base class's lowest
     * (1 + level * 10) plus 50. Two of one family never go together; rejects names one more that this
     * one never goes with.
     */
    private static Enchantment register(String name, Enchantment.Rarity rarity, EnchantmentCategory category, int maxLevel,
            int base, int step, int span, String family, String rejects, EquipmentSlot... slots) {
        Enchantment enchantment = new Standard(rarity, category, slots, maxLevel, base, step, span, family, rejects);
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", name), enchantment);
        return enchantment;
    }

    private static final class Standard extends Enchantment {
        private final int maxLevel;
        private final int base;
        private final int step;
        private final int span;
        private final String family;
        private final String rejects;

        Standard(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, int base,
                int step, int span, String family, String rejects) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.base = base;
            this.step = step;
            this.span = span;
            this.family = family;
            this.rejects = rejects;
        }

        @Override
        public int m_6586_() {
            return maxLevel;
        }

        @Override
        public int m_6183_(int level) {
            return base + (level - 1) * step;
        }

        @Override
        public int m_6175_(int level) {
            return span < 0 ? super.m_6183_(level) + 50 : m_6183_(level) + span;
        }

        /** isTreasureOnly: mending and the three that only loot gives */
        @Override
        public boolean m_6591_() {
            return this == f_44962_ || java.util.Set.of("frost_walker", "soul_speed", "swift_sneak")
                    .contains(ForgeRegistries.ENCHANTMENTS.getKey(this).m_135815_());
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            if (!super.m_5975_(other)) {
                return false;
            }
            if (family != null && other instanceof Standard standard && family.equals(standard.family)) {
                return false;
            }
            return rejects == null || other != ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", rejects));
        }
    }
}
