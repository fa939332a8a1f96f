/*
 * Supplies the void metal gear: tool() and armor() turn the Tool and Armor enums into three
 * private item classes built on the shared TIER or MATERIAL. Each class sends its m_6883_ hook to
 * repair, so swords, digging tools and armour all mend by one rule.
 */
package vellenix.content;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/** Void metal tools and armour: they mend themselves while carried and take the Repair enchantment. */
public final class VoidEquipment {
    /**
     * SWORD becomes a VoidSword; every other constant becomes a VoidDigger.
     */
    public enum Tool { SWORD, PICKAXE, AXE, SHOVEL, HOE }

    /**
     * Names must match ArmorItem.Type constants exactly, since armor() looks them up with valueOf;
     * a rename throws IllegalArgumentException.
     */
    public enum Armor { HELMET, CHESTPLATE, LEGGINGS, BOOTS }

    private static final Tier TIER = new Tier() {
        @Override public int m_6609_() { return 150; }
        @Override public float m_6624_() { return 8.0F; }
        @Override public float m_6631_() { return 4.0F; }
        @Override public int m_6604_() { return 4; }
        @Override public int m_6601_() { return 10; }
        @Override public Ingredient m_6282_() { return Ingredient.m_43929_(TCItems.material(MaterialType.VOID)); }
    };
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        // Eight times a per-type base: helmet 88, chestplate 128, leggings 120, boots 104. The
        // switch has no default, so it must name every type to compile.
        @Override public int m_266425_(ArmorItem.Type type) { return 8 * switch (type) { case HELMET -> 11; case CHESTPLATE -> 16; case LEGGINGS -> 15; case BOOTS -> 13; }; }
        @Override public int m_7365_(ArmorItem.Type type) { return switch (type) { case HELMET, BOOTS -> 3; case CHESTPLATE -> 8; case LEGGINGS -> 6; }; }
    };

    private VoidEquipment() {
    }

    /** Carried void gear mends one point of wear a second. */
    public static void repair(ItemStack stack, Entity entity) {
        // Acts only where the level's f_46443_ flag is false (the flag WandCooldowns uses to pick
        // its client map), only when m_41768_ holds, and only when the entity's f_19797_ counter
        // is a multiple of 20: at 40 it lowers m_41773_ by one, at 41 it does nothing.
        if (!entity.m_9236_().f_46443_ && stack.m_41768_() && entity.f_19797_ % 20 == 0) stack.m_41721_(stack.m_41773_() - 1);
    }

    static Item tool(Tool tool) {
        var properties = new Item.Properties().m_41497_(Rarity.UNCOMMON);
        return tool == Tool.SWORD ? new VoidSword(properties) : new VoidDigger(tool, properties);
    }

    static Item armor(Armor armor) {
        return new VoidArmor(ArmorItem.Type.valueOf(armor.name()));
    }

    private static class VoidSword extends SwordItem implements RepairableItem {
        VoidSword(Item.Properties properties) {
            super(TIER, 3, -2.4F, properties);
        }

        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            repair(stack, entity);
        }
    }

    private static class VoidDigger extends DiggerItem implements RepairableItem {
        VoidDigger(Tool tool, Item.Properties properties) {
            // AXE, SHOVEL and HOE each get their own block tag; PICKAXE takes the default branch.
            super(1, -2.8F, TIER, switch (tool) {
                case AXE -> BlockTags.f_144280_;
                case SHOVEL -> BlockTags.f_144283_;
                case HOE -> BlockTags.f_144281_;
                default -> BlockTags.f_144282_;
            }, properties);
        }

        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            repair(stack, entity);
        }
    }

    private static class VoidArmor extends ArmorItem implements RepairableItem {
        VoidArmor(Type type) {
            super(MATERIAL, type, new Item.Properties().m_41497_(Rarity.UNCOMMON));
        }

        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            repair(stack, entity);
        }
    }
}
