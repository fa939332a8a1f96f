package thaumcraft.api.golems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The frame a marker on a moving anchor is drawn in, from what the bell was last told of it. */
public final class GolemLocationVisuals {
    private GolemLocationVisuals() {}

    public record Frame(Vec3 center, Vec3 normal, Vec3 up) {}

    /** Writes a frame; the previous centre lets the client move the decal smoothly between updates. */
    public static CompoundTag save(Vec3 center, Vec3 previous, Vec3 normal, Vec3 up) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("center", vector(center));
        tag.m_128365_("previous", vector(previous));
        tag.m_128365_("normal", vector(normal));
        tag.m_128365_("up", vector(up));
        return tag;
    }

    /** Null for a tag that holds no frame. */
    public static Frame resolve(Level level, CompoundTag tag, float partialTick) {
        // Centre, normal and up are required; without any of them the tag yields null. Previous is
        // optional and falls back to the centre, so the decal then stays still.
        if (!tag.m_128441_("center") || !tag.m_128441_("normal") || !tag.m_128441_("up")) return null;
        Vec3 center = vector(tag.m_128469_("center"));
        Vec3 previous = tag.m_128441_("previous") ? vector(tag.m_128469_("previous")) : center;
        // Only the centre moves between the previous and current positions; normal and up come
        // from the latest update alone.
        return new Frame(new Vec3(Mth.m_14139_(partialTick, previous.f_82479_, center.f_82479_),
                Mth.m_14139_(partialTick, previous.f_82480_, center.f_82480_),
                Mth.m_14139_(partialTick, previous.f_82481_, center.f_82481_)),
                vector(tag.m_128469_("normal")), vector(tag.m_128469_("up")));
    }

    /**
     * Writes x, y and z under fixed keys; the reader below must use the same ones.
     */
    private static CompoundTag vector(Vec3 value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("x", value.f_82479_);
        tag.m_128347_("y", value.f_82480_);
        tag.m_128347_("z", value.f_82481_);
        return tag;
    }

    /**
     * The counterpart of the writer above; save stores all four vectors in this form.
     */
    private static Vec3 vector(CompoundTag tag) {
        return new Vec3(tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z"));
    }
}
