// Stand-in for the game's EnchantedBookItem: a book keeps its enchantments under "StoredEnchantments".
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** getEnchantments: the stored list */
    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? new ListTag() : tag.m_128437_("StoredEnchantments", Tag.TAG_COMPOUND);
    }

    /** addEnchantment: a higher level replaces the stored one, a new enchantment is appended */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128425_("StoredEnchantments", Tag.TAG_LIST)) {
            tag.m_128365_("StoredEnchantments", new ListTag());
        }
        ListTag list = (ListTag) tag.m_128423_("StoredEnchantments");
        ResourceLocation id = EnchantmentHelper.m_182432_(instance.f_44947_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id != null && id.equals(EnchantmentHelper.m_182446_(entry))) {
                if (EnchantmentHelper.m_182438_(entry) < instance.f_44948_) {
                    entry.m_128376_("lvl", (short) instance.f_44948_);
                }
                return;
            }
        }
        list.add(EnchantmentHelper.m_182443_(id, instance.f_44948_));
    }

    /** createForEnchantment: a new enchanted book holding the one enchantment */
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.f_42690_);
        m_41153_(book, instance);
        return book;
    }
}
