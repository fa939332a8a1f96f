// Stand-in for the game's ChestBlockEntity: a chest's 27 slots, and the loot table it is set to fill
// from (the game's RandomizableContainerBlockEntity.setLootTable, folded in).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements net.minecraft.world.Container {
    private final net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> items =
            net.minecraft.core.NonNullList.m_122780_(27, net.minecraft.world.item.ItemStack.f_41583_);
    private ResourceLocation lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58918_, pos, state);
    }

    /** setLootTable: the table and seed the chest is filled from when first opened */
    public void m_59626_(ResourceLocation table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(net.minecraft.world.item.ItemStack::m_41619_);
    }

    @Override
    public net.minecraft.world.item.ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public net.minecraft.world.item.ItemStack m_7407_(int slot, int count) {
        net.minecraft.world.item.ItemStack taken = net.minecraft.world.ContainerHelper.m_18969_(items, slot, count);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public net.minecraft.world.item.ItemStack m_8016_(int slot) {
        return net.minecraft.world.ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, net.minecraft.world.item.ItemStack stack) {
        items.set(slot, stack);
        m_6596_();
    }

    /** stillValid: within eight blocks of the chest */
    @Override
    public boolean m_6542_(net.minecraft.world.entity.player.Player player) {
        return player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        items.clear();
    }

    /** load: the slots, as saveAdditional wrote them */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.clear();
        // LootTable is never read back here, unlike the game.
        net.minecraft.world.ContainerHelper.m_18980_(tag, items);
    }

    /** saveAdditional: the slots, then LootTable and LootTableSeed as the game writes them */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        net.minecraft.world.ContainerHelper.m_18973_(tag, items);
        // Unlike the game, which writes the slots only when no loot table is set, both are
        // written.
        if (lootTable == null) return;
        tag.m_128359_("LootTable", lootTable.toString());
        if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
    }
}
