package thaumcraft.api;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Whether a block entity is a live server-side one that other code may move things through. */
public final class LiveBlockEntity {
    private LiveBlockEntity() {
    }

    /**
     * True only on the server, for an entity that has not been removed and that its level still
     * holds at its position; a stale copy or one with no level is never live.
     */
    public static boolean server(BlockEntity entity) {
        Level level = entity.m_58904_();
        // Comparing by identity with what the level holds at the position turns away a replaced or
        // copied entity even when it is not marked removed.
        return level != null && !level.f_46443_ && !entity.m_58901_() && level.m_7702_(entity.m_58899_()) == entity;
    }
}
