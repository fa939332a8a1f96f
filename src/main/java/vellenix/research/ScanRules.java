/*
 * Applies a scan of an identified target to a player's knowledge and computes the aspect rewards.
 * An external ScanProgressRules hook is asked first, and any result it returns is used as is.
 * Otherwise the scan is refused if already allowed-out, the scan of an empty target is recorded
 * without rewards, and every component of each rewarded aspect must already be known. Then each
 * aspect is granted. grant is also used by the research table's combine and synthesize.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

import thaumcraft.api.research.ScanProgressRules;

public class ScanRules {
    public enum Status { SUCCESS, ALREADY_SCANNED, NO_ASPECTS, MISSING_PARENT }

    /**
     * gained is the measured change in the pool, and discovery tells whether the aspect was new to
     * the player.
     */
    public record Reward(Aspect aspect, int gained, short pool, boolean discovery) {}

    public record Result(Status status, Optional<Aspect> missingParent,
            List<Reward> rewards) {
        public Result {
            rewards = List.copyOf(rewards);
        }

        public boolean succeeded() {
            return status == Status.SUCCESS;
        }
    }

    private ScanRules() {}

    public static Result apply(PlayerKnowledge player, AspectCatalog catalog,
            PlayerKnowledge.ScanKind kind, String identity,
            PlayerKnowledge.ScanMode mode, AspectAmounts target, int softCap) {
        Optional<Result> extension = ScanProgressRules.apply(player,
                new ScanProgressRules.Context(catalog, kind,
                        identity, mode, target, softCap));
        if (extension.isPresent()) return extension.get();
        if (!player.canScan(kind, identity, mode)) {
            return rejected(Status.ALREADY_SCANNED);
        }
        // An empty target is still remembered under the mode's key, even though nothing is
        // granted.
        if (target == null || target.isEmpty()) {
            player.rememberScan(kind, mode.key(identity));
            return rejected(Status.NO_ASPECTS);
        }
        // Parents are all checked before any grant, so a MISSING_PARENT result grants nothing.
        for (Aspect aspect : target.aspects()) {
            for (String parentTag : aspect.components()) {
                Aspect parent = catalog.require(parentTag);
                if (!player.knows(parent)) {
                    return new Result(Status.MISSING_PARENT, Optional.of(parent), List.of());
                }
            }
        }

        // An enhanced rescan of an already scanned target yields 1 per aspect. An enhanced first
        // scan yields the listed amount plus 1, and a normal scan yields the listed amount.
        boolean upgrade = mode == PlayerKnowledge.ScanMode.ENHANCED
                && player.scanned(kind, identity);
        ArrayList<Reward> rewards = new ArrayList<>();
        for (Map.Entry<Aspect, Integer> entry : target.view().entrySet()) {
            int amount = upgrade ? 0 : entry.getValue();
            if (mode == PlayerKnowledge.ScanMode.ENHANCED && amount < Integer.MAX_VALUE) {
                amount++;
            }
            rewards.add(grant(player, entry.getKey(), amount, softCap));
        }
        player.rememberScan(kind, mode.key(identity));
        return new Result(Status.SUCCESS, Optional.empty(), rewards);
    }

    public static Reward grant(PlayerKnowledge player, Aspect aspect, int amount,
            int softCap) {
        boolean discovery = !player.knows(aspect);
        // A newly discovered aspect gets 2 extra points, and the sum is clamped to int range
        // through long arithmetic. For example, 5 for a new aspect becomes 7.
        amount = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, amount)
                + (discovery ? 2 : 0));
        int before = player.poolAmount(aspect);
        // At or above softCap the amount drops to its square root. At 1.25 times softCap it is
        // limited to 1. For example, with softCap 100 and a pool of 130, an amount of 9 becomes 3
        // and then 1.
        if (before >= softCap) amount = (int) Math.sqrt(amount);
        if (amount > 1 && before >= softCap * 1.25F) amount = 1;
        player.discover(aspect);
        player.changePool(aspect, amount);
        // Computed from the pool before and after the change, not taken from amount.
        int recorded = player.poolAmount(aspect) - before;
        return new Reward(aspect, recorded, player.pool(aspect), discovery);
    }

    private static Result rejected(Status reason) {
        return new Result(reason, Optional.empty(), List.of());
    }
}
