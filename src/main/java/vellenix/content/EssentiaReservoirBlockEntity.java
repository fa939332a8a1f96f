/*
 * Stores up to 256 units of mixed essentia in a block entity that connects to pipes on its facing
 * side only. When f_46443_ is false, tick pulls one unit every five ticks from the neighbouring
 * transport on that side, provided the neighbour's suction is lower than this reservoir's. When
 * f_46443_ is set, tick instead plays a random creak and fades the red, green and blue display
 * values towards each stored aspect's colour in turn. Every change to contents or facing goes
 * through changed(), which marks the entity and, only when f_46443_ is false, notifies the level.
 * Wand use only turns the facing.
 */
package vellenix.content;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

public class EssentiaReservoirBlockEntity extends BlockEntity implements
        EssentiaSource,
        EssentiaTransport,
        RevealedAspectContainer,
        WandInteractable {
    /**
     * Caps the summed amount of all aspects together, not each aspect; addToContainer clamps
     * inserts to the space left.
     */
    public static final int CAPACITY = 256;

    private AspectAmounts contents = new AspectAmounts();
    private Direction facing = Direction.DOWN;
    private int ticks;
    /**
     * Aspect whose colour the channels are fading towards; stays null until a 20-tick cycle finds
     * stored contents, so the colour starts as white (1, 1, 1).
     */
    private Aspect displayAspect;
    private float red = 1.0F, green = 1.0F, blue = 1.0F;
    /**
     * Per-tick decrements, recomputed every 20 ticks so that 20 subtractions move each channel
     * from its value at that moment to the target.
     */
    private float redStep, greenStep, blueStep;

    public Aspect displayAspect() {
        return displayAspect;
    }

    public float red() {
        return red;
    }

    public float green() {
        return green;
    }

    public float blue() {
        return blue;
    }

    public EssentiaReservoirBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ESSENTIA_RESERVOIR_ENTITY.get(), pos, state);
    }

    public int amount() {
        // Clamps the long total so an oversized stored total cannot wrap to a negative int.
        return (int) Math.min(Integer.MAX_VALUE, contents.total());
    }

    public Direction facing() {
        return facing;
    }

    public void face(Direction face) {
        facing = face;
        changed();
    }

    @Override
    public AspectAmounts revealedAspects() {
        return contents.copy();
    }

    public int addToContainer(Aspect aspect, int quantity) {
        if (aspect == null || quantity <= 0) return quantity;

        // Inserts only what fits in the shared space and returns the leftover: with 250 stored and
        // 10 offered, 6 go in and 4 come back. Math.max(0, ...) keeps the space at zero if a
        // loaded total already exceeds CAPACITY. A null aspect or non-positive quantity is handed
        // back whole.
        int inserted = Math.min(quantity, Math.max(0, CAPACITY - amount()));
        if (inserted > 0) {
            contents.add(aspect, inserted);
            changed();
        }
        return quantity - inserted;
    }

    @Override
    public boolean contains(Aspect aspect, int quantity) {
        // A negative quantity is rejected, while zero with a non-null aspect always counts as
        // contained.
        return aspect != null && quantity >= 0 && contents.amount(aspect) >= quantity;
    }

    @Override
    public boolean takeFromContainer(Aspect aspect, int quantity) {
        // All or nothing: nothing is removed unless the full quantity of that aspect is present.
        if (!contains(aspect, quantity)) return false;

        contents.remove(aspect, quantity);
        changed();
        return true;
    }

    @Override
    public boolean connectable(Direction side) {
        // The single facing side is the only connection and serves both input and output.
        return side == facing;
    }

    @Override
    public boolean canInput(Direction side) {
        return connectable(side);
    }

    @Override
    public boolean canOutput(Direction side) {
        return connectable(side);
    }

    @Override
    public Aspect suctionType(Direction side) {
        return null;
    }

    @Override
    public int suction(Direction side) {
        // Fixed suction of 24 while there is room, dropping to 0 when full; tick compares this
        // against the neighbour's suction and minimum.
        return amount() < CAPACITY ? 24 : 0;
    }

    @Override
    public int minimumSuction() {
        return 24;
    }

    @Override
    public Aspect essentiaType(Direction side) {
        // A type is reported only for a null side, so any caller passing a real side, such as
        // tick, gets null from this reservoir.
        return side == null && amount() > 0 ? contents.aspects().get(0) : null;
    }

    @Override
    public int essentiaAmount(Direction side) {
        return amount();
    }

    @Override
    public int takeEssentia(Aspect aspect, int quantity, Direction side) {
        // Returns either the whole requested quantity or 0, never a partial amount.
        return canOutput(side) && takeFromContainer(aspect, quantity) ? quantity : 0;
    }

    @Override
    public int addEssentia(Aspect aspect, int quantity, Direction side) {
        // Reports the amount actually accepted, which is the offered quantity minus
        // addToContainer's leftover, and 0 on a side that does not connect.
        return canInput(side) ? quantity - addToContainer(aspect, quantity) : 0;
    }

    public void tick() {
        if (f_58857_ == null) return;

        ticks++;
        if (f_58857_.f_46443_) {
            if (amount() <= 0) return;

            // Fuller reservoirs creak more often.
            if (f_58857_.f_46441_.m_188503_(Math.max(1, 500 - amount())) == 0) {
                // Chance per tick is one in (500 - amount): 1 in 400 at 100 units and 1 in 244
                // when full at 256. Math.max(1, ...) keeps the bound positive.
                f_58857_.m_7785_(
                        f_58858_.m_123341_() + 0.5D,
                        f_58858_.m_123342_() + 0.5D,
                        f_58858_.m_123343_() + 0.5D,
                        TCSounds.CREAK.get(),
                        SoundSource.BLOCKS,
                        1.0F,
                        1.4F + f_58857_.f_46441_.m_188501_() * 0.2F,
                        false);
            }

            // Every second, cycle to the next stored aspect and fade towards its colour over 20 ticks.
            if (ticks % 20 == 0 && !contents.isEmpty()) {
                // floorMod of the 20-tick count steps through the stored aspects. With 3 aspects,
                // tick 60 gives 60 / 20 = 3, 3 mod 3 = index 0, and tick 80 gives index 1.
                displayAspect = contents.aspects()
                        .get(Math.floorMod(ticks / 20, contents.size()));
                int color = displayAspect.color();
                // Each step is (current - target) / 20, with the target taken from one byte of the
                // colour. A channel at 1.0 heading for byte value 51 (0.2) moves 0.04 per tick.
                redStep = (red - ((color >> 16) & 255) / 255.0F) / 20.0F;
                greenStep = (green - ((color >> 8) & 255) / 255.0F) / 20.0F;
                blueStep = (blue - (color & 255) / 255.0F) / 20.0F;
            }

            if (displayAspect == null) {
                redStep = 0.0F;
                greenStep = 0.0F;
                blueStep = 0.0F;
            } else {
                red -= redStep;
                green -= greenStep;
                blue -= blueStep;
            }
            // Returning here keeps this side from running the pulling logic below.
            return;
        }

        // Pulls at most once every five ticks and never while full, so the single unit taken below
        // always fits.
        if (ticks % 5 != 0 || amount() >= CAPACITY) return;
        BlockPos adjacent = f_58858_.m_121945_(facing);
        // The neighbour is queried on its side that faces back at this reservoir.
        Direction side = facing.m_122424_();
        // Every check must pass. The neighbour must connect and output on that side and hold
        // essentia. Its suction must be below this reservoir's 24, and 24 must meet its minimum. A
        // neighbour also at suction 24 is not drained, and one whose minimum is 32 refuses.
        if (!f_58857_.m_46805_(adjacent) ||
                !(f_58857_.m_7702_(adjacent) instanceof EssentiaTransport source) ||
                !source.connectable(side) ||
                !source.canOutput(side) ||
                source.essentiaAmount(side) <= 0 ||
                source.suction(side) >= suction(facing) ||
                suction(facing) < source.minimumSuction()) {
            return;
        }
        Aspect aspect = source.essentiaType(side);
        // takeEssentia returns 0 on failure, and addToContainer leaves a zero quantity untouched,
        // so a failed take adds nothing.
        if (aspect != null) addToContainer(aspect, source.takeEssentia(aspect, 1, side));
    }


    /**
     * Shared mutation hook for face, addToContainer and takeFromContainer; the level notifications
     * run only when f_46443_ is false.
     */
    private void changed() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        AspectNbt.write(tag, contents);
        // Facing is saved as a single byte index and read back with a bounds check on load.
        tag.m_128344_("face", (byte) facing.m_122411_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Entries read with negative amounts are dropped from the contents.
        contents = AspectNbt.read(tag, TCAspects.catalog()).amounts();
        for (Aspect aspect : contents.aspects()) {
            if (contents.amount(aspect) < 0) contents.remove(aspect);
        }
        int face = tag.m_128445_("face");
        // An index outside 0 to 5 falls back to DOWN, the same default as a newly placed
        // reservoir.
        facing = face >= 0 && face < 6 ? Direction.m_122376_(face) : Direction.DOWN;
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        // A null player passes, and failing either permission check fails. Otherwise the facing
        // changes only where f_46443_ is false: the clicked face when player.m_6144_() is true,
        // and its opposite otherwise.
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;
        if (!context.m_43725_().m_7966_(player, f_58858_) ||
                !player.m_36204_(f_58858_, context.m_43719_(), wand)) {
            return InteractionResult.FAIL;
        }
        if (!context.m_43725_().f_46443_) {
            face(player.m_6144_() ? context.m_43719_() :
                    context.m_43719_().m_122424_());
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player) {
        // Held wand use has no effect on a reservoir; only the first-use reorientation does
        // anything.
        return Optional.empty();
    }

    @Override
    public void onWandUseTick(ItemStack wand, Player player, int remainingTicks) {
    }

    @Override
    public void onWandRelease(ItemStack wand, Level level, Player player, int remainingTicks) {
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
