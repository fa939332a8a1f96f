/*
 * Holds one state property, the face clicked at placement, and derives from it both where the
 * mirror's support lies (the neighbour opposite that face) and which one-pixel plate it fills.
 * Placement stores the clicked face, m_7898_ checks the support against it, and m_6861_ repeats
 * that check on the server whenever a neighbour changes, removing the mirror when it fails.
 * Drawing and pairing live in its EssentiaMirrorBlockEntity, which m_6810_ asks to unlink its
 * partner when the block is replaced for good.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.ForgeSoundType;

/** The essentia mirror: a plate on a support block, paired like the item mirror. */
public class EssentiaMirrorBlock extends BaseEntityBlock {
    /** The face the player clicked when placing; the support block is opposite it. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public EssentiaMirrorBlock() {
        // Every sound of the mirror is the jar sound, at volume 0.5 and pitch 2.0.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60913_(1F, 10F).m_60955_().m_60910_()
                .m_60918_(new ForgeSoundType(0.5F, 2.0F, TCSounds.JAR, TCSounds.JAR, TCSounds.JAR,
                        TCSounds.JAR, TCSounds.JAR)));
        // The default faces UP, so the plate lies on the floor of its space, resting on the block
        // below.
        m_49959_(m_49966_().m_61124_(FACING, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only property, so the block has six states, one per direction.
        builder.m_61104_(new Property[] { FACING });
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Clicking the top of a block gives UP, so the support is the clicked block below and the
        // plate lies on it.
        return m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction face = state.m_61143_(FACING);
        // The support is one step against the facing: a mirror facing NORTH rests on the block to
        // its south, which matches the NORTH plate at z 15 to 16.
        BlockPos support = pos.m_121945_(face.m_122424_());
        // The support must answer m_60783_ for the face that points at the mirror.
        return level.m_8055_(support).m_60783_(level, support, face);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
        // The check runs only on the server, so the removal happens once and reaches clients as a
        // block change.
        if (!level.f_46443_ && !m_7898_(state, level, pos)) level.m_46961_(pos, true);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same one-pixel plate against the support side as the item mirror.
        return switch (state.m_61143_(FACING)) {
            // DOWN means a ceiling plate at y 15 to 16, against the block above; each case hugs
            // the support on the side opposite its direction.
            case DOWN -> m_49796_(0, 15, 0, 16, 16, 16);
            case UP -> m_49796_(0, 0, 0, 16, 1, 16);
            case NORTH -> m_49796_(0, 0, 15, 16, 16, 16);
            case SOUTH -> m_49796_(0, 0, 0, 16, 16, 1);
            case WEST -> m_49796_(15, 0, 0, 16, 16, 16);
            case EAST -> m_49796_(0, 0, 0, 1, 16, 16);
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Nothing is drawn from a block model; the block entity's renderer draws the mirror.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EssentiaMirrorBlockEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) {
        // A mirror taken away for good unlinks its partner; a moved one keeps the pair.
        if (!state.m_60713_(replacement.m_60734_()) && !moving
                && level.m_7702_(pos) instanceof EssentiaMirrorBlockEntity mirror)
            mirror.invalidateLink();
        // The entity is fetched and unlinked before the superclass handles the removal, so it can
        // still be found at pos.
        super.m_6810_(state, level, pos, replacement, moving);
    }
}
