package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

/** An essentia jar: one aspect at a time, up to 64 units, drawn on by infusion and other consumers. */
public class EssentiaJarBlockEntity extends BlockEntity implements EssentiaSource, RevealedAspectContainer, EssentiaTransport {
    // Above 64 the liquid column would rise past the jar glass.
    private static final int CAPACITY = 64;

    private Aspect aspect;
    private int amount;
    // A labelled jar takes only its label's aspect; a void jar takes any surplus of its aspect and
    // destroys it. Both come with the jar's saved data.
    private Aspect filter;
    private boolean voidJar;
    private int ticks;
    private Direction facing = Direction.NORTH;

    public EssentiaJarBlockEntity(BlockPos position, BlockState state) {
        super(TCArcane.ESSENTIA_JAR_ENTITY.get(), position, state);
        // A void jar block makes a void jar entity; saved data can also make it one.
        voidJar = state.m_60734_() instanceof EssentiaJarBlock jar && jar.voidJar();
    }

    /** The aspect held, or null when the jar is empty. */
    public Aspect aspect() {
        return aspect;
    }

    public int amount() {
        return amount;
    }

    public int capacity() {
        return CAPACITY;
    }

    /** The label's aspect, or null for an unlabelled jar. */
    public Aspect filter() {
        return filter;
    }

    public boolean voidJar() {
        return voidJar;
    }

    /** Whether some of the aspect would go in: the label allows it and the jar holds no other aspect. */
    public boolean accepts(Aspect offered) {
        // amount == 0 lets an empty jar take any aspect even while aspect is still set.
        return offered != null && (filter == null || filter.equals(offered)) && (aspect == null || amount == 0 || aspect.equals(offered));
    }

    /** Returns what did not fit: all of it when the jar holds another aspect. */
    public int addToContainer(Aspect offered, int quantity) {
        // Nothing goes in for a zero or negative quantity or a refused aspect. A negative quantity
        // reports 0 left over.
        if (quantity <= 0 || !accepts(offered)) {
            return Math.max(0, quantity);
        }
        // Fills only the room left: with 50 held and 30 offered, 14 go in and 16 are left over.
        int added = Math.min(quantity, CAPACITY - amount);
        if (added > 0) {
            aspect = offered;
            amount += added;
            m_6596_();
        }
        // A void jar reports nothing left over; the 16 are destroyed.
        return voidJar ? 0 : quantity - added;
    }

    @Override
    public boolean takeFromContainer(Aspect wanted, int quantity) {
        // All or nothing: when the jar holds too little of the aspect, nothing is taken.
        if (!contains(wanted, quantity)) {
            return false;
        }
        amount -= quantity;
        // An emptied jar forgets its aspect, so any aspect may fill it next.
        if (amount == 0) {
            aspect = null;
        }
        m_6596_();
        return true;
    }

    /** Every fifth tick the jar draws one unit from the tube on its lid, while its suction is the stronger; a full void jar still draws, and destroys it. */
    public void tick() {
        // Server only, every fifth tick. A full ordinary jar stops drawing.
        if (f_58857_ == null || f_58857_.f_46443_ || ++ticks % 5 != 0 || amount >= CAPACITY && !voidJar) return;
        // Draws only from a tube above that gives downward, whose downward pull is weaker than the
        // jar's, and only when the jar's pull meets the tube's minimum.
        if (!(f_58857_.m_7702_(f_58858_.m_7494_()) instanceof EssentiaTransport tube) || !tube.canOutput(Direction.DOWN)
                || tube.suction(Direction.DOWN) >= suction(Direction.UP) || suction(Direction.UP) < tube.minimumSuction()) return;
        Aspect wanted = tube.essentiaType(Direction.DOWN);
        if (wanted == null || tube.essentiaAmount(Direction.DOWN) <= 0 || !accepts(wanted)) return;
        // A full void jar takes the unit all the same and destroys it.
        addToContainer(wanted, tube.takeEssentia(wanted, 1, Direction.DOWN));
    }

    // EssentiaTransport: tubes meet the jar at its lid. A label makes its pull stronger.

    @Override
    public boolean connectable(Direction side) {
        return side == Direction.UP;
    }

    @Override
    public boolean canInput(Direction side) {
        return side == Direction.UP;
    }

    @Override
    public boolean canOutput(Direction side) {
        return side == Direction.UP;
    }

    @Override
    public Aspect suctionType(Direction side) {
        // A label decides what the jar pulls for. Unlabelled, it pulls for what it holds, or for
        // nothing in particular (null) when empty.
        return filter != null ? filter : amount > 0 ? aspect : null;
    }

    @Override
    public int suction(Direction side) {
        // 32 unlabelled, 64 labelled. A full ordinary jar pulls nothing, while a void jar keeps
        // pulling.
        return amount >= CAPACITY && !voidJar ? 0 : filter != null ? 64 : 32;
    }

    @Override
    public int minimumSuction() {
        return filter != null ? 64 : 32;
    }

    @Override
    public Aspect essentiaType(Direction side) {
        return amount > 0 ? aspect : null;
    }

    @Override
    public int essentiaAmount(Direction side) {
        return amount;
    }

    @Override
    public int addEssentia(Aspect offered, int quantity, Direction side) {
        // Returns how much went in: 10 offered with 4 left over gives 6, and a void jar reports
        // all 10.
        return canInput(side) ? quantity - addToContainer(offered, quantity) : 0;
    }

    @Override
    public int takeEssentia(Aspect wanted, int quantity, Direction side) {
        // Gives up to what is held, but 0 if the aspect differs or the jar is empty.
        int taken = Math.min(quantity, amount);
        return canOutput(side) && taken > 0 && takeFromContainer(wanted, taken) ? taken : 0;
    }

    /** The side the label faces. */
    public Direction facing() {
        return facing;
    }

    /** A label on the jar, on the given side: from now on it takes only this aspect. */
    public void label(Aspect aspect, Direction side) {
        filter = aspect;
        facing = side;
        m_6596_();
    }

    /** The jar as an item: its essentia and label go with it. */
    public ItemStack asItem() {
        // A void jar becomes the filled or the empty void jar item depending on its contents; an
        // ordinary jar is the same item either way.
        ItemStack stack = new ItemStack(!voidJar ? TCItems.ESSENTIA_JAR.get() : amount > 0 ? TCItems.FILLED_VOID_JAR.get() : TCItems.VOID_JAR.get());
        if (amount > 0) ((EssentiaJarItem) stack.m_41720_()).setStoredAspects(stack, revealedAspects());
        // The label is stored under the same key that readItem reads back.
        if (filter != null) stack.m_41784_().m_128359_("AspectFilter", filter.tag());
        return stack;
    }

    /** A jar placed from an item takes back the essentia and label the item carried. */
    public void readItem(ItemStack stack) {
        AspectAmounts stored = ((EssentiaJarItem) stack.m_41720_()).storedAspects(stack);
        // Only the first stored aspect is kept, and an amount above 64 is cut to 64.
        aspect = stored.isEmpty() ? null : stored.aspects().get(0);
        amount = aspect == null ? 0 : Math.min(CAPACITY, stored.amount(aspect));
        // An unknown or missing label reads as none.
        filter = stack.m_41782_() ? TCAspects.catalog().find(stack.m_41783_().m_128461_("AspectFilter")).orElse(null) : null;
        m_6596_();
    }

    /** Pours the jar out: nothing held, and any aspect may fill it next. */
    public void empty() {
        // The label stays.
        aspect = null;
        amount = 0;
        m_6596_();
    }

    @Override
    public boolean contains(Aspect wanted, int quantity) {
        return aspect != null && aspect.equals(wanted) && amount >= quantity;
    }

    @Override
    public AspectAmounts revealedAspects() {
        var shown = new AspectAmounts();
        if (aspect != null && amount > 0) {
            shown.add(aspect, amount);
        }
        return shown;
    }

    /** Each change also goes to the clients, whose renderer draws the essentia and the label. */
    @Override
    public void m_6596_() {
        super.m_6596_();
        // Sends a block update so clients receive the tag built below.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    @Override
    public CompoundTag m_5995_() {
        // Clients receive the full saved data.
        return m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspect != null) {
            tag.m_128359_("Aspect", aspect.tag());
            // The amount is saved only together with an aspect.
            tag.m_128405_("Amount", amount);
        }
        if (filter != null) {
            tag.m_128359_("AspectFilter", filter.tag());
            // The facing is saved only with a label.
            tag.m_128405_("facing", facing.m_122411_());
        }
        tag.m_128379_("Void", voidJar);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        // An unknown aspect reads as empty. The amount is held within 0 to 64, and an amount of 0
        // forgets the aspect.
        amount = aspect == null ? 0 : Math.max(0, Math.min(CAPACITY, tag.m_128451_("Amount")));
        if (amount == 0) {
            aspect = null;
        }
        filter = TCAspects.catalog().find(tag.m_128461_("AspectFilter")).orElse(null);
        if (tag.m_128441_("facing")) facing = Direction.m_122376_(tag.m_128451_("facing"));
        // A load never turns a void jar back into an ordinary one.
        voidJar = voidJar || tag.m_128471_("Void");
    }
}
