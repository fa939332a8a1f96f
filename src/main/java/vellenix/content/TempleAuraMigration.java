package vellenix.content;

import net.minecraft.server.level.ServerLevel;

/**
 * Temple auras wait for the temple index of a level to know its temples. Every temple comes into
 * the index as a chunk holding its start loads, chunks stored before the index existed included, so
 * the index needs no scan of stored chunks of its own: it is marked complete the first time.
 */
final class TempleAuraMigration {
    private TempleAuraMigration() {
    }

    /** Whether temple auras may be placed in the level: its index is readable and its scan done. */
    static boolean ready(ServerLevel level) {
        TempleAura.Index index = TempleAura.index(level);
        // An index that could not be read blocks auras and is left unchanged.
        if (index.unreadable != null) return false;
        // Marked once and flagged through m_77762_, so later calls skip straight to true.
        if (!index.diskScanComplete) {
            index.diskScanComplete = true;
            index.m_77762_();
        }
        return true;
    }
}
