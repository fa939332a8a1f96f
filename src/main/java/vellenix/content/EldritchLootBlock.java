/*
 * A breakable block whose instrument, sound and shape depend on whether it is a crate or an urn,
 * with a rarity checked at construction. m_5939_ delegates to m_5940_, so both shape queries
 * return the same box.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.ForgeSoundType;

/** Eldritch urn or crate holding loot; rarity ranges from 0 to 2. */
public class EldritchLootBlock extends Block {
    private final boolean crate;
    private final int rarity;

    public EldritchLootBlock(boolean crate, int rarity) {
        // Crates get the bass instrument and SoundType.f_56736_, urns get the basedrum and a
        // custom sound; the values 0.15 and 0.0 apply to both.
        super(BlockBehaviour.Properties.m_284310_().m_280658_((crate ? NoteBlockInstrument.BASS : NoteBlockInstrument.BASEDRUM))
                .m_60913_(0.15F, 0.0F).m_60955_()
                .m_60918_(crate ? SoundType.f_56736_ : urnSound()));
        // The check runs after super, so an out-of-range rarity such as -1 or 3 throws even though
        // the properties were already built.
        if (rarity < 0 || rarity > 2) throw new IllegalArgumentException("Invalid eldritch loot rarity");
        this.crate = crate;
        this.rarity = rarity;
    }

    private static SoundType urnSound() {
        // Volume 1.0 and pitch 0.7. The first three sounds are URN_BREAK and the last two are
        // vanilla SoundEvents suppliers.
        return new ForgeSoundType(1.0f, 0.7f, TCSounds.URN_BREAK, TCSounds.URN_BREAK,
                TCSounds.URN_BREAK, () -> SoundEvents.f_12446_, () -> SoundEvents.f_12445_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Coordinates are out of 16: the crate spans 1 to 15 across and 0 to 14 high, and the urn
        // 2 to 14 across and 1 to 13 high, so neither fills the cell.
        return crate ? Block.m_49796_(1, 0, 1, 15, 14, 15) : Block.m_49796_(2, 1, 2, 14, 13, 14);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }
}
