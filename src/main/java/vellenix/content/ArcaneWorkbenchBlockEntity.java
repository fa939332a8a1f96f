/*
 * Stores the arcane workbench's eleven stacks as a container block entity. Every container call
 * reads or writes one list, and any change marks the block entity dirty so it gets saved. The
 * stacks are written to NBT on save and read back on load. It also acts as the menu provider,
 * building an ArcaneWorkbenchMenu around itself.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The workbench's stacks: the 3x3 grid in slots 0 to 8, the crafted result in slot 9 and the wand
 * that pays for it in slot 10, where a charger above recharges it.
 */
public class ArcaneWorkbenchBlockEntity extends BaseContainerBlockEntity {
    public static final int RESULT = 9, WAND = 10;
    /**
     * The list always holds 11 stacks, never null: grid slots 0 to 8, then RESULT and WAND.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(11, ItemStack.f_41583_);

    public ArcaneWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.WORKBENCH_ENTITY.get(), pos, state);
    }

    @Override
    protected Component m_6820_() {
        // A translation key, so the title follows the player's language.
        return Component.m_237115_("container.thaumcraft.arcane_workbench");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) {
        return new ArcaneWorkbenchMenu(id, inventory, this);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // The block entity is marked changed only when something was actually taken; asking for an
        // empty slot changes nothing.
        ItemStack taken = ContainerHelper.m_18969_(items, slot, count);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Empties the slot without marking the block entity changed; the block uses this while
        // dropping contents on removal.
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        // The menu stays valid only while this same block entity is still in the level at its
        // position and the player is within 8 blocks of the block's center; 64 is that distance
        // squared.
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64;
    }

    @Override
    public void m_6211_() {
        items.clear();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The list is cleared first because loading fills only the slots stored in the tag, so a
        // slot missing from the tag must end up empty.
        items.clear();
        ContainerHelper.m_18980_(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The whole list is written, the result slot included, so a preview is saved along with
        // the grid.
        ContainerHelper.m_18973_(tag, items);
    }
}
