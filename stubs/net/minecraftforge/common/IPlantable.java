// Stand-in for Forge's IPlantable: a block that grows from soil (saplings, flowers, grass), or an item
// that plants one.
package net.minecraftforge.common;

public interface IPlantable {
    /** getPlant: the block it grows as; a plantable block is its own plant */
    default net.minecraft.world.level.block.state.BlockState getPlant(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        // Forge has no default; an item here throws ClassCastException.
        return ((net.minecraft.world.level.block.Block) this).m_49966_();
    }
}
