/*
 * Defines a multi-part alchemy block whose integer PART state picks its role. Part 0 is the basin:
 * it takes in items, gives light, shows bubbles and dismantles the structure. Part 1 reports the
 * fill level through its controller. Only parts 0 and 1 get a block entity. Each behaviour looks
 * up the AdvancedAlchemyBlockEntity at the position and reads its AdvancedAlchemyProcess, so the
 * working state lives in that process rather than in the block, and the ticker lambda hands every
 * tick to the entity's tick method.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import vellenix.client.AlchemyBubbleParticles;

public class AdvancedAlchemyBlock extends BaseEntityBlock
{
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 4);

    public AdvancedAlchemyBlock()
    {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 17.0F).m_60918_(SoundType.f_56743_).m_60955_());
        m_49959_(f_49792_.m_61090_().m_61124_(PART, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(PART); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
    /**
     * Only the basin (0) and part 1 get a block entity; other parts return null, so entity lookups
     * at their positions find nothing.
     */
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return state.m_61143_(PART) <= 1 ? new AdvancedAlchemyBlockEntity(pos, state) : null; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        return m_152132_(type, TCArcane.ADVANCED_ALCHEMY_ENTITY.get(),
                (world, pos, block, entity) -> entity.tick());
    }

    // The basin part is lowered for items, while living entities collide with the full block.
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        // A context that is not an entity context, such as a query with no entity, also gets the
        // lowered basin shape.
        return state.m_61143_(PART) == 0 &&
                (!(context instanceof EntityCollisionContext entity) ||
                        !(entity.m_193113_() instanceof LivingEntity))
                ? m_49796_(0, 0, 0, 16, 11.2, 16)
                : Shapes.m_83144_();
    }

    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos)
    {
        // Light comes only from the basin and only above heat 100; it scales as heat / MAX_POWER *
        // 12, so heat 250 gives (int)(0.5 * 12) = 6, full heat 500 gives 12, and the min clamps
        // anything larger to 15.
        if(state.m_61143_(PART) != 0 || !(level.m_7702_(pos) instanceof AdvancedAlchemyBlockEntity entity) ||
                entity.process().heat() <= 100) return 0;
        return Math.min(15, (int)(entity.process().heat() / (float)AdvancedAlchemyProcess.MAX_POWER * 12));
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity)
    {
        // Only an item entity with a non-empty stack, over the basin with an entity present, is
        // handled; the aspects derived from that stack go to process, which can refuse them
        // (cooldown, capacity or too little fuel), leaving the item untouched.
        if(level.f_46443_ || state.m_61143_(PART) != 0 || !(entity instanceof ItemEntity item) ||
                item.m_32055_().m_41619_() || !(level.m_7702_(pos) instanceof AdvancedAlchemyBlockEntity core)) return;
        if(!core.process().process(AlchemyFurnaceBlockEntity.inputAspects(item.m_32055_()), core)) return;
        // On success one item is taken from a copy; the entity is then removed if that empties the
        // stack, or is given the shortened copy.
        ItemStack remaining = item.m_32055_().m_41777_();
        remaining.m_41774_(1);
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), TCSounds.BUBBLE.get(),
                SoundSource.BLOCKS, 0.2f, 1 + (level.f_46441_.m_188501_() * 0.4f));
        if(remaining.m_41619_()) item.m_146870_();
        else item.m_32045_(remaining);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random)
    {
        // Bubbles appear only on the basin, and only while the process holds some aspects.
        if(state.m_61143_(PART) != 0 || !(level.m_7702_(pos) instanceof AdvancedAlchemyBlockEntity core) ||
                core.process().amount() <= 0) return;
        AlchemyBubbleParticles.furnace(level, pos, random);
    }

    @Override public boolean m_7278_(BlockState state) { return true; }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos)
    {
        // Only part 1 gives a signal, read from its controller: amount 250 of CAPACITY 500 gives 1
        // + 250 * 14 / 500 = 8, a full 500 gives 15, and empty or no controller gives 0.
        if(state.m_61143_(PART) != 1 || !(level.m_7702_(pos) instanceof AdvancedAlchemyBlockEntity entity)) return 0;
        AdvancedAlchemyBlockEntity core = entity.controller();
        return core == null || core.process().amount() == 0 ? 0
                : Math.min(15, 1 + (core.process().amount() * 14) / AdvancedAlchemyProcess.CAPACITY);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving)
    {
        // Nothing is done when the replacement is the same block, when the f_46443_ flag is set,
        // or while AdvancedAlchemyStructure reports it is mutating.
        if(state.m_60713_(next.m_60734_()) || level.f_46443_ || AdvancedAlchemyStructure.mutating()) {}
        else if(state.m_61143_(PART) != 0)
        {
            // A non-basin part searches the 3x3x3 cube around itself for a core entity at a
            // position passing m_46805_ and asks the first one found to dismantle; the labelled
            // break leaves all three loops.
            find:
            for(int x = -1; x <= 1; x++) for(int y = -1; y <= 1; y++) for(int z = -1; z <= 1; z++)
            {
                BlockPos target = pos.m_7918_(x, y, z);
                if(level.m_46805_(target) && level.m_7702_(target) instanceof AdvancedAlchemyBlockEntity core && core.core())
                { core.requestDismantle(); break find; }
            }
        }
        else AdvancedAlchemyStructure.dismantle(level, pos, false);
        // The superclass call runs on every path, after any dismantle work.
        super.m_6810_(state, level, pos, next, moving);
    }
}
