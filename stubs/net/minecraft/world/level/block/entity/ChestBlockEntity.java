// Stand-in for the game's ChestBlockEntity: a chest's block entity; here it keeps only the loot table it
// is set to fill from (the game's RandomizableContainerBlockEntity.setLootTable, folded in).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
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

    /** saveAdditional: LootTable and LootTableSeed as the game writes them */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable == null) return;
        tag.m_128359_("LootTable", lootTable.toString());
        if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
    }
}
