/*
 * Describes something a player can scan: a continuity key that tells whether the same target stays
 * in view, a scan kind, an optional identity, the aspect amounts it rewards, and an optional
 * research clue. Aspects pass through copy() both on construction and on read. canTrack decides
 * whether tracking may go on. complete runs ScanRules for identified targets, and completeWithClue
 * can also yield a clue.
 */
package vellenix.research;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

import thaumcraft.api.research.ScanProgressRules;

public record ScanTarget(ScanTarget.Continuity continuity,
        PlayerKnowledge.ScanKind kind, Optional<String> identity,
        AspectAmounts aspects, Optional<vellenix.research.ResearchRules.Clue> clue) {
    public record Completion(ScanRules.Result scan, Optional<String> clue) {}

    /**
     * ScanProgress.observe compares these values with equals to detect a change of target.
     */
    public sealed interface Continuity permits Block, Entity, Phenomenon {}

    public ScanTarget(Continuity continuity, PlayerKnowledge.ScanKind kind,
            Optional<String> identity, AspectAmounts aspects) {
        this(continuity, kind, identity, aspects, Optional.empty());
    }

    public record Block(String item, int metadata) implements Continuity {
        public Block {
            Objects.requireNonNull(item);
        }
    }

    public record Entity(UUID uuid) implements Continuity {
        public Entity {
            Objects.requireNonNull(uuid);
        }
    }

    public record Phenomenon(String id) implements Continuity {
        public Phenomenon {
            Objects.requireNonNull(id);
        }
    }

    public ScanTarget {
        Objects.requireNonNull(continuity);
        Objects.requireNonNull(kind);
        Objects.requireNonNull(identity);
        Objects.requireNonNull(clue);
        aspects = aspects.copy();
        // complete only grants rewards through an identity, so a target with aspects must have
        // one.
        if (identity.isEmpty() && !aspects.isEmpty()) {
            throw new IllegalArgumentException("Rewarding targets require an identity");
        }
    }

    public AspectAmounts aspects() {
        return aspects.copy();
    }

    /**
     * A target without an identity is always trackable. Otherwise it is trackable when the player
     * can still scan it or the external hook allows it.
     */
    public boolean canTrack(PlayerKnowledge knowledge, PlayerKnowledge.ScanMode mode) {
        return identity.map(id -> knowledge.canScan(kind, id, mode)).orElse(true)
                || ScanProgressRules.canTrack(this, knowledge,
                        mode);
    }

    public boolean canTrack(PlayerKnowledge knowledge, PlayerKnowledge.ScanMode mode,
            vellenix.research.ResearchRules research) {
        // A target that would be refused can still be tracked when research is given, the target
        // has a clue, and that clue has candidates.
        return canTrack(knowledge, mode) || research != null && clue.isPresent()
                && !research.clueCandidates(knowledge, clue.get(), Map.of()).isEmpty();
    }

    public ScanRules.Result complete(PlayerKnowledge knowledge, AspectCatalog catalog,
            PlayerKnowledge.ScanMode mode, int softCap) {
        // A target without an identity yields NO_ASPECTS and never calls ScanRules.
        return identity.map(id -> ScanRules.apply(knowledge, catalog, kind, id, mode,
                        aspects, softCap))
                .orElseGet(() -> new ScanRules.Result(ScanRules.Status.NO_ASPECTS,
                        Optional.empty(), List.of()));
    }

    public Completion completeWithClue(PlayerKnowledge knowledge,
            AspectCatalog catalog, PlayerKnowledge.ScanMode mode, int softCap,
            vellenix.research.ResearchRules research, IntUnaryOperator random) {
        ScanRules.Result result = complete(knowledge, catalog, mode, softCap);
        // An already scanned target with a clue can still succeed by producing a clue, with an
        // empty reward list.
        if (result.status() == ScanRules.Status.ALREADY_SCANNED && clue.isPresent()) {
            Optional<String> discovered = research.createClue(knowledge, clue.get(),
                    Map.of(), random);
            if (discovered.isPresent()) {
                return new Completion(new ScanRules.Result(ScanRules.Status.SUCCESS,
                        Optional.empty(), List.of()), discovered);
            }
        }
        // After a successful scan, the aspects that actually gained points are passed to
        // createClue as a map from tag to amount.
        if (result.succeeded() && !clue.isEmpty()) {
            LinkedHashMap<String, Integer> rewards = new LinkedHashMap<>();
            result.rewards().stream().filter(reward -> reward.gained() > 0)
                    .forEach(reward -> rewards.put(reward.aspect().tag(),
                            reward.gained()));
            return new Completion(result, research.createClue(knowledge, clue.get(),
                    rewards, random));
        }
        return new Completion(result, Optional.empty());
    }
}
