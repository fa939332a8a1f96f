// Stand-in for the game's Enchantment: its rarity, the items it is for and the slots it works in.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    private final Rarity rarity;
    private final EnchantmentCategory category;
    private final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots.clone();
    }

    /** getMaxLevel */
    /** getDescriptionId: enchantment.<namespace>.<path> of its registry name */
    public String m_44704_() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS.getKey(this);
        // Unlike the game, this stub keeps any '/' in the path, and an unregistered one gives
        // "enchantment.unregistered" instead of "enchantment.unregistered_sadface".
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    public int m_6586_() {
        return 1;
    }

    /** getMinCost: the enchanting level a table asks for this level */
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    /** getMaxCost */
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    /** isCompatibleWith: both sides must agree */
    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    /** checkCompatibility: any enchantment but itself */
    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    /** canEnchant: whether the stack's item is of this enchantment's kind */
    public boolean m_6081_(ItemStack stack) {
        return category.m_7454_(stack.m_41720_());
    }

    /** getRarity */
    public Rarity m_44699_() {
        return rarity;
    }

    /** isTreasureOnly: found in loot and trades, never at a table */
    public boolean m_6591_() {
        return false;
    }

    /** Forge's canApplyAtEnchantingTable: whether a table may put it on the stack */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return m_6081_(stack);
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        /** getWeight */
        public int m_44712_() {
            return weight;
        }
    }
}
