package thaumcraft.api.golems;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** A moving structure (a ship, a contraption) that a golem's home or markers are fixed to, by its id. */
public record GolemAnchor(UUID id) {
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Written under "id", the same key load reads; renaming one of the two leaves saved
        // anchors unreadable.
        tag.m_128362_("id", id);
        return tag;
    }

    /** Null when the tag names no anchor. */
    public static GolemAnchor load(CompoundTag tag) {
        // A tag that fails the check on "id" gives null rather than an anchor.
        return tag.m_128403_("id") ? new GolemAnchor(tag.m_128342_("id")) : null;
    }
}
