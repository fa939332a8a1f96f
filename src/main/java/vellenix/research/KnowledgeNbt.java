/*
 * Saves PlayerKnowledge to a CompoundTag and reads it back into a new PlayerKnowledge built from
 * an AspectCatalog. The tag holds lists of key compounds for aspects (with amount), research
 * markers, guidance (with condition) and one "scans_<kind>" list per scan kind, plus integers per
 * warp kind, the warp counter and packed research preferences. Reading never throws on bad data:
 * malformed entries are skipped and described in problems, while absent keys just give empty lists
 * or 0.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

/**
 * Strict NBT for a player's mutable research state.
 */
public class KnowledgeNbt {
    /**
     * List.copyOf makes problems immutable and detached from the caller's list.
     */
    public record ReadResult(PlayerKnowledge knowledge, List<String> problems) {
        public ReadResult {
            problems = List.copyOf(problems);
        }
    }

    private KnowledgeNbt() {}

    public static CompoundTag write(PlayerKnowledge knowledge) {
        CompoundTag tag = new CompoundTag();
        ListTag aspects = new ListTag();
        knowledge.knownAspects().forEach((aspect, amount) -> {
            CompoundTag compound = key(aspect.tag());
            compound.m_128405_("amount", amount);
            aspects.add(compound);
        });
        tag.m_128365_("aspects", aspects);
        tag.m_128365_("research", keys(knowledge.researchMarkers()));
        ListTag guidance = new ListTag();
        knowledge.guidance().forEach((key, condition) -> {
            CompoundTag compound = key(key);
            compound.m_128359_("condition", condition);
            guidance.add(compound);
        });
        tag.m_128365_("guidance", guidance);
        // Keys come from enum names lowercased with Locale.ROOT, matching read exactly; renaming a
        // constant changes its key, so its old data reads as absent.
        for (PlayerKnowledge.ScanKind kind : PlayerKnowledge.ScanKind.values())
            tag.m_128365_("scans_" + kind.name().toLowerCase(Locale.ROOT),
                    keys(knowledge.scannedKeys(kind)));
        for (PlayerKnowledge.WarpKind kind : PlayerKnowledge.WarpKind.values())
            tag.m_128405_("warp_" + kind.name().toLowerCase(Locale.ROOT), knowledge.warp(kind));
        tag.m_128405_("warp_counter", knowledge.warpCounter());
        // Research preferences are stored with the player's research state.
        tag.m_128405_("research_preferences", knowledge.researchPreferences().packed());
        return tag;
    }

    public static ReadResult read(CompoundTag tag, AspectCatalog catalog) {
        PlayerKnowledge result = new PlayerKnowledge(catalog);
        List<String> problems = new ArrayList<>();
        for (Tag entry : list(tag, "aspects", problems)) {
            // The cast relies on list() returning only empty lists or ones that passed its
            // compound check.
            CompoundTag compound = (CompoundTag) entry;
            Optional<Aspect> aspect = compound.m_128425_("key", 8)
                    ? catalog.find(compound.m_128461_("key")) : Optional.empty();
            // An aspect with a missing or unknown key, or a bad amount, is dropped with a problem
            // and reading continues.
            if (aspect.isEmpty() || !compound.m_128425_("amount", 99)) {
                problems.add("Unknown or malformed knowledge aspect");
                continue;
            }
            result.setPool(aspect.get(), compound.m_128451_("amount"));
        }
        for (String key : readKeys(tag, "research", problems)) result.rememberResearch(key);
        for (Tag entry : list(tag, "guidance", problems)) {
            CompoundTag compound = (CompoundTag) entry;
            if (compound.m_128425_("key", 8) && compound.m_128425_("condition", 8)) {
                result.rememberGuidance(compound.m_128461_("key"), compound.m_128461_("condition"));
            } else problems.add("Invalid guidance entry");
        }
        for (PlayerKnowledge.ScanKind kind : PlayerKnowledge.ScanKind.values())
            for (String key : readKeys(tag, "scans_" + kind.name().toLowerCase(Locale.ROOT), problems))
                result.rememberScan(kind, key);
        for (PlayerKnowledge.WarpKind kind : PlayerKnowledge.WarpKind.values())
            result.setWarp(kind, integer(tag, "warp_" + kind.name().toLowerCase(Locale.ROOT), problems));
        result.setWarpCounter(integer(tag, "warp_counter", problems));
        // An absent or invalid value is passed on as 0.
        result.researchPreferences(ResearchPreferences.unpack(
                integer(tag, "research_preferences", problems)));
        return new ReadResult(result, problems);
    }

    /**
     * An absent key gives 0 silently; a present key of the wrong type gives 0 and a problem, e.g.
     * "warp_counter" stored as a string reports "Invalid integer: warp_counter".
     */
    private static int integer(CompoundTag tag, String key, List<String> problems) {
        if (tag.m_128441_(key) && !tag.m_128425_(key, 3))
            problems.add("Invalid integer: " + key);
        return tag.m_128425_(key, 3) ? tag.m_128451_(key) : 0;
    }

    /**
     * A missing key gives an empty list with no problem; a non-list value or a non-empty list of
     * another element type is reported and treated as empty, while an empty list passes whatever
     * its element type.
     */
    private static ListTag list(CompoundTag tag, String key, List<String> problems) {
        if (!tag.m_128441_(key)) return new ListTag();
        if (!(tag.m_128423_(key) instanceof ListTag list)
                || !list.isEmpty() && list.m_7264_() != 10) {
            problems.add("Invalid compound list: " + key);
            return new ListTag();
        }
        return list;
    }

    /**
     * Entries without a key are reported and skipped; the rest keep their stored order, duplicates
     * included.
     */
    private static List<String> readKeys(CompoundTag tag, String key, List<String> problems) {
        List<String> result = new ArrayList<>();
        for (Tag entry : list(tag, key, problems)) {
            CompoundTag compound = (CompoundTag) entry;
            if (compound.m_128425_("key", 8)) result.add(compound.m_128461_("key"));
            else problems.add("Missing key in " + key);
        }
        return result;
    }

    /**
     * Each key gets its own compound so read can apply the same key check as every other list.
     */
    private static ListTag keys(Iterable<String> keys) {
        ListTag result = new ListTag();
        keys.forEach(key -> result.add(key(key)));
        return result;
    }

    private static CompoundTag key(String key) { var t = new CompoundTag(); t.m_128359_("key", key); return t; }
}
