package vellenix.content;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/**
 * A formed infernal furnace's core or its inlet. The core runs the smelting queue, takes in items
 * dropped through the opening above it and ejects results through the outlet; the inlet draws fire
 * essentia from the block outside it and hands it to the core.
 */
public class InfernalFurnaceBlockEntity extends BlockEntity implements InfernalFurnaceProcess.Host, EssentiaTransport {
    private static final int SUCTION = 128;

    private final InfernalFurnaceProcess process = new InfernalFurnaceProcess();
    /**
     * Ticks since this entity was created; it is not saved and only paces the inlet's draw.
     */
    private int count;

    public InfernalFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.INFERNAL_FURNACE_ENTITY.get(), pos, state);
    }

    public boolean core() {
        return m_58900_().m_61143_(InfernalFurnaceBlock.PART) == 0;
    }

    /** The side of the core the outlet faces. */
    public Direction outlet() {
        return m_58900_().m_61143_(InfernalFurnaceBlock.FACING);
    }

    public InfernalFurnaceProcess process() {
        return process;
    }

    /** The core's block entity, or null while the core is missing. */
    private InfernalFurnaceBlockEntity coreEntity() {
        if (core()) return this;
        // A missing block entity, or one that is not the core, gives null.
        return f_58857_ != null && f_58857_.m_7702_(InfernalFurnaceBlock.core(f_58858_, m_58900_()))
                instanceof InfernalFurnaceBlockEntity furnace && furnace.core() ? furnace : null;
    }

    /** The inlet's outer face, away from the core. */
    private Direction intake() {
        // The inlet sits on the side opposite the outlet, so its outer face points away from the
        // outlet.
        return outlet().m_122424_();
    }

    public void tick() {
        count++;
        if (core()) {
            process.tick(this);
            // Items thrown into the opening above the core are queued; what does not fit stays
            // where it lies.
            for (var item : f_58857_.m_45976_(ItemEntity.class, new AABB(f_58858_.m_7494_()))) {
                // Items already removed are skipped, so one item is never queued twice.
                if (!item.m_213877_() && process.insert(item.m_32055_(), this)) item.m_146870_();
            }
            return;
        }
        // The inlet draws one unit every fifth tick while the core still has room for the boost.
        if (count % 5 != 0) return;
        var core = coreEntity();
        var side = intake();
        // The draw stops if the core is gone or its stored boost is full.
        if (core == null || suction(side) <= 0) return;
        var fire = fire();
        // A neighbour is drawn from only if it connects and outputs on the shared face and its
        // suction is below ours. Our suction must also meet its minimum, and exactly one unit must
        // be taken.
        if (f_58857_.m_7702_(f_58858_.m_121945_(side)) instanceof EssentiaTransport source
                && source.connectable(side.m_122424_()) && source.canOutput(side.m_122424_())
                && source.suction(side.m_122424_()) < suction(side)
                && suction(side) >= source.minimumSuction()
                && source.takeEssentia(fire, 1, side.m_122424_()) == 1) {
            core.process().addFireEssentia(core);
        }
    }

    private static Aspect fire() {
        return TCAspects.catalog().require("ignis");
    }

    // Host: the core's part of the queue.

    @Override
    public Optional<InfernalFurnaceProcess.Smelting> recipe(ItemStack input) {
        var container = new SimpleContainer(input);
        // The first matching smelting recipe is used; its result is copied so the recipe's own
        // stack is never changed.
        return f_58857_.m_7465_().m_44013_(RecipeType.f_44108_).stream()
                .filter(recipe -> recipe.m_5818_(container, f_58857_))
                .findFirst()
                .map(recipe -> new InfernalFurnaceProcess.Smelting(
                        recipe.m_8043_(f_58857_.m_9598_()).m_41777_(), recipe.m_43750_()));
    }

    /**
     * Bellows two blocks out from the core on any side but the outlet's, blowing toward the core.
     */
    @Override
    public int bellows() {
        int found = 0;
        for (var side : Direction.Plane.HORIZONTAL) {
            if (side == outlet()) continue;
            // Bellows sit two blocks out, just outside the shell, and must face back toward the
            // core.
            var state = f_58857_.m_8055_(f_58858_.m_121945_(side).m_121945_(side));
            if (state.m_60734_() instanceof BellowsBlock && state.m_61143_(BellowsBlock.FACING) == side.m_122424_()) {
                found++;
            }
        }
        return found;
    }

    /** Fire vis from the vis network around the core. */
    @Override
    public int drainFireVis(int max) {
        return VisNetwork.drain(f_58857_, f_58858_, fire(), max);
    }

    /**
     * The result and any bonus leave through the outlet, just past the iron bars; the experience
     * comes out with them, its fraction as a chance of one more point.
     */
    @Override
    public void eject(InfernalFurnaceProcess.Smelting result, ItemStack input) {
        // Example: with the outlet facing east, items drop 1.6 east of the core's centre, past the
        // outlet cell, and a quarter block down.
        var out = Vec3.m_82512_(f_58858_).m_82520_(outlet().m_122429_() * 1.6, -0.25, outlet().m_122431_() * 1.6);
        drop(result.output().m_41777_(), out);
        InfernalBonusRecipe.find(f_58857_, input)
                .map(bonus -> bonus.roll(bellows(), f_58857_.f_46441_))
                .ifPresent(bonus -> drop(bonus, out));
        int experience = (int) result.experience();
        // Example: 0.7 experience gives 0 points with a 70% chance of 1; 2.35 gives 2 with a 35%
        // chance of 3.
        if (f_58857_.f_46441_.m_188501_() < result.experience() - experience) experience++;
        // Experience orbs spawn only on a server level.
        if (experience > 0 && f_58857_ instanceof ServerLevel server) ExperienceOrb.m_147082_(server, out, experience);
    }

    private void drop(ItemStack stack, Vec3 at) {
        if (!stack.m_41619_()) f_58857_.m_7967_(new ItemEntity(f_58857_, at.f_82479_, at.f_82480_, at.f_82481_, stack));
    }

    @Override
    public void destroyedInput() {
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.3F, 2.6F);
    }

    @Override
    public void smelted() {
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12032_, SoundSource.BLOCKS, 0.2F, 1.0F);
    }

    @Override
    public void changed() {
        m_6596_();
    }

    // EssentiaTransport: the inlet takes fire essentia through its outer face only.

    @Override
    public boolean connectable(Direction side) {
        // Only the inlet connects, and only on its outer face; the core and all other faces refuse
        // tubes.
        return !core() && side == intake();
    }

    @Override
    public boolean canInput(Direction side) {
        return connectable(side);
    }

    @Override
    public boolean canOutput(Direction side) {
        return false;
    }

    @Override
    public Aspect suctionType(Direction side) {
        return fire();
    }

    /** Suction stops once a full unit's boost, 600 ticks, is stored in the core. */
    @Override
    public int suction(Direction side) {
        var core = connectable(side) ? coreEntity() : null;
        // Suction is 128 while the core's stored boost is under 600 ticks. It is 0 when the boost
        // is full, when the core is missing, or on any face but the intake.
        return core != null && core.process().speedyTime() < 600 ? SUCTION : 0;
    }

    @Override
    public int minimumSuction() {
        return 0;
    }

    @Override
    public Aspect essentiaType(Direction side) {
        return null;
    }

    @Override
    public int essentiaAmount(Direction side) {
        return 0;
    }

    /** Tubes pushing fire essentia in feed the core's boost one unit at a time. */
    @Override
    public int addEssentia(Aspect aspect, int amount, Direction side) {
        var core = coreEntity();
        // At most one unit is taken per call, whatever the amount offered. A wrong aspect, a full
        // boost or a missing core takes none.
        if (amount <= 0 || !fire().equals(aspect) || suction(side) <= 0 || core == null) return 0;
        core.process().addFireEssentia(core);
        return 1;
    }

    @Override
    public int takeEssentia(Aspect aspect, int amount, Direction side) {
        return 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the core saves the queue; an inlet's tag carries none.
        if (core()) {
            var queue = new CompoundTag();
            process.save(queue);
            tag.m_128365_("Process", queue);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The queue is loaded only when present, so an inlet's process stays empty.
        if (tag.m_128441_("Process")) process.load(tag.m_128469_("Process"));
    }
}
