package vellenix.content;

import net.minecraft.server.level.ServerLevel;

/**
 * Temple auras wait for the temple index of a level to know its temples. Temples come into the
 * index as their chunks load; a level whose index is new has no chunks stored before it, so its
 * scan of stored chunks is complete as soon as the index exists and is marked so.
 */
final class TempleAuraMigration {
    private TempleAuraMigration() {
    }

    /** Whether temple auras may be placed in the level: its index is readable and its scan done. */
    static boolean ready(ServerLevel level) {
        TempleAura.Index index = TempleAura.index(level);
        if (index.unreadable != null) return false;
        if (!index.diskScanComplete) {
            index.diskScanComplete = true;
            index.m_77762_();
        }
        return true;
    }
}
