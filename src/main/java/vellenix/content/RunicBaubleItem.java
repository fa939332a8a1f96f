/*
 * Runic bauble items are built from a RunicBaubleType. create picks the Upgraded subclass when the
 * type has an upgrade, so only those items implement RunicUpgradeGear. Worn as a curio, each one
 * adds its type's shield points to the runic shield attribute.
 */
package vellenix.content;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** A runic bauble: worn as a curio, it raises its wearer's runic shield by its own points. */
public class RunicBaubleItem extends Item implements ICurioItem, RunicGear {
    /**
     * Fixed at construction; it supplies both the shield points and any upgrade.
     */
    private final RunicBaubleType type;

    private RunicBaubleItem(RunicBaubleType type) {
        // Baubles never stack and show as uncommon.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
        this.type = type;
    }

    static Item create(RunicBaubleType type) {
        // A null upgrade gives a plain bauble; any other gives an Upgraded one.
        return type.upgrade() == null ? new RunicBaubleItem(type) : new Upgraded(type);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // An additive modifier under the slot's UUID. For example, a girdle-type bauble adds 3 to
        // the runic shield.
        modifiers.put(TCAttributes.RUNIC_SHIELD.get(), new AttributeModifier(uuid, "Runic shield", type.shield(), AttributeModifier.Operation.ADDITION));
        return modifiers;
    }

    private static class Upgraded extends RunicBaubleItem implements RunicUpgradeGear {
        Upgraded(RunicBaubleType type) {
            super(type);
        }

        @Override
        public Upgrade runicUpgrade(ItemStack stack) {
            // The upgrade is read from the stack's own item type rather than from this instance.
            return ((RunicBaubleItem) stack.m_41720_()).type.upgrade();
        }
    }
}
