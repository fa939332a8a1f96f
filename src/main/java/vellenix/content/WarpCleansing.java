package vellenix.content;

import vellenix.research.PlayerKnowledge;

/**
 * What a wash with sanity soap does to warp: temporary warp goes entirely, and a roll may take one
 * point of sticky warp, a quarter of the time, more surely under warp ward and in pure water.
 */
public final class WarpCleansing {
    private WarpCleansing() {
    }

    /** Whether any warp went. */
    public static boolean wash(PlayerKnowledge knowledge, boolean warpWard, boolean inPureWater, float roll) {
        boolean reduced = knowledge.warp(PlayerKnowledge.WarpKind.TEMPORARY) > 0;
        knowledge.setWarp(PlayerKnowledge.WarpKind.TEMPORARY, 0);
        float chance = 0.25F + (warpWard ? 0.25F : 0) + (inPureWater ? 0.25F : 0);
        if (knowledge.warp(PlayerKnowledge.WarpKind.STICKY) > 0 && roll < chance) {
            knowledge.changeWarp(PlayerKnowledge.WarpKind.STICKY, -1);
            reduced = true;
        }
        return reduced;
    }
}
