package vellenix.research.sync;

import java.util.Arrays;
import java.util.stream.Collectors;

import vellenix.research.PlayerKnowledge;

/** One line that sums up a player's knowledge, for diagnostic commands. */
public final class KnowledgeDiagnostics {
    private KnowledgeDiagnostics() {
    }

    /** How many aspects are known and the points in their pools, research, scans by kind and warp by kind. */
    public static String describe(PlayerKnowledge knowledge) {
        // Sum of the pool values of all known aspects; no known aspects gives 0.
        int points = knowledge.knownAspects().values().stream().mapToInt(Integer::intValue).sum();
        // Lower-cased enum names in declaration order, as name=count, joined with ", ".
        String scans = Arrays.stream(PlayerKnowledge.ScanKind.values())
                .map(kind -> kind.name().toLowerCase() + "=" + knowledge.scannedKeys(kind).size())
                .collect(Collectors.joining(", "));
        String warp = Arrays.stream(PlayerKnowledge.WarpKind.values())
                .map(kind -> kind.name().toLowerCase() + "=" + knowledge.warp(kind))
                .collect(Collectors.joining(", "));
        return "aspects=" + knowledge.knownAspects().size() + "; points=" + points
                + "; research=" + knowledge.researchMarkers().size() + "; scans={" + scans + "}; warp={" + warp + "}";
    }
}
