package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

/** An essentia jar: one aspect at a time, up to 64 units, drawn on by infusion and other consumers. */
public class EssentiaJarBlockEntity extends BlockEntity implements EssentiaSource, RevealedAspectContainer {
    // Above 64 the liquid column would rise past the jar glass.
    private static final int CAPACITY = 64;

    private Aspect aspect;
    private int amount;
    // A labelled jar takes only its label's aspect; a void jar takes any surplus of its aspect and
    // destroys it. Both come with the jar's saved data.
    private Aspect filter;
    private boolean voidJar;

    public EssentiaJarBlockEntity(BlockPos position, BlockState state) {
        super(TCArcane.ESSENTIA_JAR_ENTITY.get(), position, state);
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
        return offered != null && (filter == null || filter.equals(offered)) && (aspect == null || amount == 0 || aspect.equals(offered));
    }

    /** Returns what did not fit: all of it when the jar holds another aspect. */
    public int addToContainer(Aspect offered, int quantity) {
        if (quantity <= 0 || !accepts(offered)) {
            return Math.max(0, quantity);
        }
        int added = Math.min(quantity, CAPACITY - amount);
        if (added > 0) {
            aspect = offered;
            amount += added;
            m_6596_();
        }
        return voidJar ? 0 : quantity - added;
    }

    @Override
    public boolean takeFromContainer(Aspect wanted, int quantity) {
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

    /** Pours the jar out: nothing held, and any aspect may fill it next. */
    public void empty() {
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

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspect != null) {
            tag.m_128359_("Aspect", aspect.tag());
            tag.m_128405_("Amount", amount);
        }
        if (filter != null) {
            tag.m_128359_("AspectFilter", filter.tag());
        }
        tag.m_128379_("Void", voidJar);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        amount = aspect == null ? 0 : Math.max(0, Math.min(CAPACITY, tag.m_128451_("Amount")));
        if (amount == 0) {
            aspect = null;
        }
        filter = TCAspects.catalog().find(tag.m_128461_("AspectFilter")).orElse(null);
        voidJar = tag.m_128471_("Void");
    }
}
