// Stand-in for the game's ArmorItem: a wearable piece of armour of one type (helmet, chestplate,
// leggings or boots).
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final Type type;
    private final int defense;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.type = type;
        // Defense is only stored; the game also gives armour attribute modifiers for the worn
        // slot.
        this.defense = material.m_7365_(type);
    }

    /** getDefense */
    public int m_40404_() {
        return defense;
    }

    /**
     * use (swapWithEquipmentSlot): the piece goes on in its slot, and what was worn there takes its
     * place in the hand; the same piece already worn stays.
     */
    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.entity.EquipmentSlot slot = switch (type) {
            case HELMET -> net.minecraft.world.entity.EquipmentSlot.HEAD;
            case CHESTPLATE -> net.minecraft.world.entity.EquipmentSlot.CHEST;
            case LEGGINGS -> net.minecraft.world.entity.EquipmentSlot.LEGS;
            case BOOTS -> net.minecraft.world.entity.EquipmentSlot.FEET;
        };
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(slot);
        if (ItemStack.m_41728_(held, worn)) {
            return net.minecraft.world.InteractionResultHolder.m_19100_(held);
        }
        player.m_8061_(slot, held.m_41777_());
        return net.minecraft.world.InteractionResultHolder.m_19092_(worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_(), level.f_46443_);
    }

    /** getType */
    public Type m_266204_() {
        return type;
    }

    public enum Type {
        HELMET, CHESTPLATE, LEGGINGS, BOOTS
    }
}
