package vellenix.content;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * The block a wand is being held on, kept in the wand's tag. "IIUX" marks that a target is set;
 * the dimension id is kept beside the position so another dimension never finds it.
 */
public record WandUseTarget(int x, int y, int z, String dim) {
    private static final String X = "IIUX", Y = "IIUY", Z = "IIUZ", DIM = "IIUD";

    public void write(CompoundTag tag) {
        tag.m_128405_(X, x);
        tag.m_128405_(Y, y);
        tag.m_128405_(Z, z);
        tag.m_128359_(DIM, dim);
    }

    /** Empty when no target is stored or it was stored in another dimension. */
    public static Optional<WandUseTarget> read(CompoundTag tag, String dim) {
        if (tag == null || !tag.m_128441_(X) || !dim.equals(tag.m_128461_(DIM))) return Optional.empty();
        return Optional.of(new WandUseTarget(tag.m_128451_(X), tag.m_128451_(Y), tag.m_128451_(Z), dim));
    }

    /** A missing tag has nothing to clear. */
    public static void clear(CompoundTag tag) {
        if (tag == null) return;
        tag.m_128473_(X);
        tag.m_128473_(Y);
        tag.m_128473_(Z);
        tag.m_128473_(DIM);
    }
}
