// Stand-in for the game's BlockBehaviour: the base of blocks, and the properties a block is made with.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    private final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** The destroy time the block was made with, read by its states. */
    float destroyTime() {
        return properties.destroyTime;
    }

    /** The resistance an explosion's ray loses strength to as it passes the block. */
    public float explosionResistance() {
        return properties.explosionResistance;
    }

    /** The instrument a note block on this block plays, as the block was made with. */
    net.minecraft.world.level.block.state.properties.NoteBlockInstrument instrument() {
        return properties.instrument;
    }

    /** getLightEmission (Forge): the light the block gives off where it stands; by default as the block was made with */
    public int getLightEmission(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return properties.lightEmission.applyAsInt(state);
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** getShape: the outline, a full cube by default */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape: the outline unless the block says otherwise, and nothing for a block made without collision */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The game takes the outline with an empty context; here the caller's context is passed
        // on.
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /** tick: what the block does when a tick it scheduled comes; a plain one nothing */
    public void m_213897_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
    }

    /** canSurvive: whether the block can stay where it is; anywhere unless the block says otherwise */
    public boolean m_7898_(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        return true;
    }

    /** getSignal: the redstone power given toward a neighbour, none unless the block is a source */
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, net.minecraft.core.Direction direction) {
        return 0;
    }

    /** getFluidState: no fluid unless the block holds one */
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    /** entityInside */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** use: a right-click on the block */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: the block is being replaced by another state; its block entity goes unless the block stays */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(next.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** updateShape: the state the block takes after its neighbour on direction became neighborState */
    public BlockState m_7417_(BlockState state, net.minecraft.core.Direction direction, BlockState neighborState,
                              net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** neighborChanged: a neighbour of the block changed */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) {
    }

    /** hasAnalogOutputSignal */
    public boolean m_7278_(BlockState state) {
        return false;
    }

    /** getAnalogOutputSignal */
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    /** triggerEvent: a block event, not handled unless the block does */
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        return false;
    }

    /** isRandomlyTicking: as the block was made with */
    public boolean m_6724_(BlockState state) {
        return properties.isRandomlyTicking;
    }

    /** randomTick: what the block does when the level ticks it at random; nothing by default */
    public void m_213898_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos,
            net.minecraft.util.RandomSource random) {
    }

    /** stepOn: an entity walks on the block */
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    /** onPlace: the state was just set at the position */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    }

    /** getSoundType: the sound type the block was built with */
    public SoundType m_49962_(BlockState state) {
        return properties.soundType;
    }

    public static class Properties {
        private float destroyTime;
        private float explosionResistance;
        private SoundType soundType = SoundType.f_56742_;
        private boolean requiresCorrectToolForDrops;
        private boolean canOcclude = true;
        private boolean hasCollision = true;
        private boolean isRandomlyTicking;
        private net.minecraft.world.level.material.PushReaction pushReaction = net.minecraft.world.level.material.PushReaction.NORMAL;
        private boolean replaceable;
        private boolean liquid;
        private java.util.function.ToIntFunction<BlockState> lightEmission = state -> 0;
        private net.minecraft.world.level.block.state.properties.NoteBlockInstrument instrument =
            net.minecraft.world.level.block.state.properties.NoteBlockInstrument.HARP;

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        /** strength: one value for destroy time and explosion resistance */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** instrument: what a note block on it plays */
        public Properties m_280658_(net.minecraft.world.level.block.state.properties.NoteBlockInstrument instrument) {
            this.instrument = instrument;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** lightLevel: the light given off, per state */
        public Properties m_60953_(java.util.function.ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** noCollission: entities pass through the block */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** randomTicks */
        public Properties m_60977_() {
            this.isRandomlyTicking = true;
            return this;
        }

        /** pushReaction: kept; the host has no pistons */
        public Properties m_278166_(net.minecraft.world.level.material.PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** replaceable: kept; the host's placement asks canBeReplaced */
        public Properties m_222994_() {
            this.replaceable = true;
            return this;
        }

        /** liquid: kept; the host's blocks are told apart by class */
        public Properties m_280170_() {
            this.liquid = true;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }
    }
}
