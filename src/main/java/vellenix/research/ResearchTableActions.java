/*
 * Applies player actions at a research table: placing or erasing an aspect on the current note,
 * combining two aspects, synthesizing a compound aspect, and duplicating a finished note. Each
 * action runs its checks in a fixed order and returns a Result that holds either the first failing
 * Rejection or a Change describing the new table, player knowledge and spent materials. Changes
 * are built on player.copy() and on a fresh copy of the bonus set, never on the passed-in bonus
 * set. Table bonuses are aspect tags that can stand in for a missing pool point, and consume
 * always spends the pool before a bonus.
 */
package vellenix.research;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

public class ResearchTableActions {
    private final AspectCatalog aspects;
    private final ResearchCatalog catalog;
    /**
     * Filter applied to every catalog lookup of a note's research; a key that is absent or fails
     * it is reported as UNKNOWN_RESEARCH.
     */
    private final Predicate<ResearchDefinition> enabled;
    private final ResearchRules research;
    private final ResearchNotes notes;

    @FunctionalInterface
    public interface RandomFloat {
        float next();
    }

    public enum Rejection {
        NO_NOTE, COMPLETE_NOTE, NO_INK, INVALID_CELL, UNKNOWN_ASPECT, NO_POINTS,
        NOT_COMPLETE, NO_DUPLICATION_RESEARCH, NO_MATERIALS, COPY_LIMIT, UNKNOWN_RESEARCH
    }

    /**
     * The compact constructor requires non-negative ink and noteCount, and a note present exactly
     * when noteCount is above zero. Bonuses are copied into an unmodifiable set that keeps
     * insertion order.
     */
    public record State(Optional<ResearchNote> note, int noteCount, int ink,
            Set<String> bonuses) {
        public State {
            Objects.requireNonNull(note);
            if (ink < 0 || noteCount < 0 || note.isPresent() != noteCount > 0) {
                throw new IllegalArgumentException("Invalid table contents");
            }
            bonuses = Collections.unmodifiableSet(new LinkedHashSet<>(bonuses));
        }
    }

    /**
     * paper and inkSac are 1 only for duplicate and 0 for every other action. orbPitch is set when
     * a roll refunded or waived an aspect cost, and completedNow marks a placement that solved the
     * note.
     */
    public record Change(State table, PlayerKnowledge knowledge, int paper, int inkSac,
            Optional<ScanRules.Reward> reward, Optional<Float> orbPitch, boolean completedNow) {}
    /**
     * reject and accept each fill exactly one of the two fields, so accepted() alone tells the
     * outcome.
     */
    public record Result(Optional<Change> change, Optional<Rejection> rejection) {
        public boolean accepted() { return change.isPresent(); }
    }

    public ResearchTableActions(AspectCatalog aspects, ResearchCatalog catalog,
            Predicate<ResearchDefinition> enabled) {
        this.aspects = aspects;
        this.catalog = catalog;
        this.enabled = enabled;
        research = new ResearchRules(catalog, enabled);
        notes = new ResearchNotes(aspects);
    }

    /**
     * A null tag erases the aspect in hex; any other tag places that aspect in a blank cell.
     * Checks run in the order NO_NOTE, COMPLETE_NOTE, NO_INK, UNKNOWN_RESEARCH, INVALID_CELL,
     * UNKNOWN_ASPECT, NO_POINTS. Every accepted placement or erase costs one ink.
     */
    public Result place(State table, PlayerKnowledge player, ResearchHex hex,
            String tag, RandomFloat random) {
        if (table.note().isEmpty()) return reject(Rejection.NO_NOTE);
        ResearchNote note = table.note().orElseThrow();
        if (note.complete()) return reject(Rejection.COMPLETE_NOTE);
        if (table.ink() == 0) return reject(Rejection.NO_INK);
        if (catalog.find(note.key()).filter(enabled).isEmpty()) {
            return reject(Rejection.UNKNOWN_RESEARCH);
        }
        ResearchNote.Cell cell = note.grid().get(hex);
        boolean erase = tag == null;
        // Erasing needs a placed aspect (type 2), placing needs a blank cell (type 0)
        boolean valid = cell != null
                && (erase ? cell.type() == 2
                : cell.type() == 0);
        if (!valid) return reject(Rejection.INVALID_CELL);
        // An erase looks up the aspect already stored in the cell, so the player does not need to
        // know it to remove it.
        Aspect aspect = aspects.find(erase ? cell.aspect() : tag).orElse(null);
        if (aspect == null || (!erase && !player.knows(aspect))) {
            return reject(Rejection.UNKNOWN_ASPECT);
        }
        if (!erase && !available(table, player, aspect)) {
            return reject(Rejection.NO_POINTS);
        }

        boolean first = research.completed(player, "RESEARCHER1");
        boolean second = research.completed(player, "RESEARCHER2");
        PlayerKnowledge nextPlayer = player.copy();
        LinkedHashSet<String> bonuses = new LinkedHashSet<>(table.bonuses());
        Optional<Float> orb = Optional.empty();
        if (erase) {
            // One roll r decides the erase refund: with RESEARCHER2 any r below 0.5 refunds, with
            // only RESEARCHER1 r must be below 0.25. For example r = 0.3 refunds only with
            // RESEARCHER2. A refund returns one pool point and draws a second roll for a pitch in
            // [0.9, 1.1).
            float roll = roll(random);
            if ((first && roll < 0.25F) || (second && roll < 0.5F)) {
                orb = Optional.of(0.9F + roll(random) * 0.2F);
                nextPlayer.changePool(aspect, (short) 1);
            }
        } else {
            // With RESEARCHER2, a roll below 0.1 makes the placement free. Otherwise one point
            // comes from the pool or the bonus set. The number of draws taken from random
            // therefore depends on the branch.
            if (second && roll(random) < 0.1F) {
                orb = Optional.of(0.9F + roll(random) * 0.2F);
            } else {
                consume(nextPlayer, bonuses, aspect);
            }
        }
        LinkedHashMap<ResearchHex, ResearchNote.Cell> grid = new LinkedHashMap<>(note.grid());
        grid.put(hex, erase ? ResearchNote.Cell.blank()
                : new ResearchNote.Cell(2, tag));
        // The edited note is rebuilt as incomplete. notes.complete then checks it against the
        // knowledge after any refund and may return a solved version.
        ResearchNote changed = new ResearchNote(note.key(), note.color(), false,
                note.copies(), grid, note.layoutSize());
        Optional<ResearchNote> solved = notes.complete(changed,
                known -> nextPlayer.knows(aspects.require(known)));
        // Ink is at least 1 here because of the NO_INK check, so the decrement keeps the State
        // invariant.
        State nextTable = new State(Optional.of(solved.orElse(changed)),
                table.noteCount(), table.ink() - 1, bonuses);
        return accept(new Change(nextTable, nextPlayer, 0, 0,
                Optional.empty(), orb, solved.isPresent()));
    }

    /**
     * Both aspects must be known and available. Then one point is taken from each, and a reward is
     * granted when the catalog defines a combination.
     */
    public Result combine(State table, PlayerKnowledge player, String first,
            String second, int softCap) {
        Aspect a = aspects.find(first).orElse(null);
        Aspect b = aspects.find(second).orElse(null);
        if (a == null || b == null || !player.knows(a) || !player.knows(b)) {
            return reject(Rejection.UNKNOWN_ASPECT);
        }
        if (!available(table, player, a) || !available(table, player, b)) {
            return reject(Rejection.NO_POINTS);
        }
        PlayerKnowledge nextPlayer = player.copy();
        LinkedHashSet<String> bonuses = new LinkedHashSet<>(table.bonuses());
        consume(nextPlayer, bonuses, a);
        // Re-checked after spending a. When both tags name the same aspect and only one unit
        // exists (pool 1 and no bonus), the first consume empties it and the combine is rejected.
        if (nextPlayer.poolAmount(b) == 0 && !bonuses.contains(b.tag())) {
            return reject(Rejection.NO_POINTS);
        }
        consume(nextPlayer, bonuses, b);
        // Without a defined combination the reward is empty, but the Change still carries both
        // spent points. A defined output grants one point, subject to softCap.
        Optional<ScanRules.Reward> reward = aspects.combine(a, b)
                .map(output -> ScanRules.grant(nextPlayer, output, 1, softCap));
        return accept(new Change(new State(table.note(), table.noteCount(),
                table.ink(), bonuses), nextPlayer, 0, 0, reward, Optional.empty(), false));
    }

    /**
     * Only a known, non-primal output is allowed, and only for a player who has completed
     * RESEARCHER2. The costs come from AspectSynthesis.plan over the pool and the table bonuses.
     */
    public Result synthesize(State table, PlayerKnowledge player, String tag,
            int softCap) {
        Aspect output = aspects.find(tag).orElse(null);
        if (output == null || output.isPrimal() || !player.knows(output)
                || !research.completed(player, "RESEARCHER2")) {
            return reject(Rejection.UNKNOWN_ASPECT);
        }
        AspectSynthesis.Plan plan = AspectSynthesis.plan(output, aspects,
                player::poolAmount, table.bonuses());
        if (!plan.affordable()) return reject(Rejection.NO_POINTS);
        PlayerKnowledge next = player.copy();
        LinkedHashSet<String> bonuses = new LinkedHashSet<>(table.bonuses());
        // Each cost is taken from the pool as far as it reaches. Any shortfall is covered by
        // removing that aspect's bonus tag. For example, a cost of 3 with a pool of 2 takes 2
        // points and the bonus. If the tag is missing, IllegalStateException is thrown.
        for (Map.Entry<Aspect, Integer> cost : plan.costs().entrySet()) {
            int pool = Math.min(cost.getValue(), next.poolAmount(cost.getKey()));
            if (pool > 0) next.changePool(cost.getKey(), -pool);
            if (pool < cost.getValue() && !bonuses.remove(cost.getKey().tag())) {
                throw new IllegalStateException("Unreserved synthesis bonus");
            }
        }
        ScanRules.Reward reward = ScanRules.grant(next, output, 1, softCap);
        return accept(new Change(new State(table.note(), table.noteCount(),
                table.ink(), bonuses), next, 0, 0, Optional.of(reward),
                Optional.empty(), false));
    }

    /**
     * Duplication needs a complete note, RESEARCHDUPE, one paper and one ink sac, an enabled
     * definition, room on the table, and enough pool points. Each aspect costs its definition
     * amount plus the note's current copies.
     */
    public Result duplicate(State table, PlayerKnowledge player,
            int paperAvailable, int inkSacsAvailable) {
        if (table.note().isEmpty()) return reject(Rejection.NO_NOTE);
        ResearchNote note = table.note().orElseThrow();
        if (!note.complete()) return reject(Rejection.NOT_COMPLETE);
        if (!research.completed(player, "RESEARCHDUPE")) {
            return reject(Rejection.NO_DUPLICATION_RESEARCH);
        }
        if (paperAvailable < 1 || inkSacsAvailable < 1) {
            return reject(Rejection.NO_MATERIALS);
        }
        Optional<ResearchDefinition> definition = catalog.find(note.key())
                .filter(enabled);
        if (definition.isEmpty()) return reject(Rejection.UNKNOWN_RESEARCH);
        // A table holds at most 64 notes. A copies value of MAX_VALUE is refused because copies +
        // 1 below would overflow.
        if (table.noteCount() >= 64 || note.copies() == Integer.MAX_VALUE) {
            return reject(Rejection.COPY_LIMIT);
        }

        LinkedHashMap<Aspect, Integer> costs = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry
                : definition.orElseThrow().aspects().entrySet()) {
            // The sum is computed in long. For example, amount 3 on a note with 2 copies costs 5.
            long cost = (long) entry.getValue() + note.copies();
            if (cost < 0 || cost > Integer.MAX_VALUE) {
                return reject(Rejection.COPY_LIMIT);
            }
            Aspect aspect = aspects.require(entry.getKey());
            if (player.poolAmount(aspect) < cost) {
                return reject(Rejection.NO_POINTS);
            }
            costs.put(aspect, (int) cost);
        }
        // All costs are verified before any deduction, so a rejection spends nothing.
        PlayerKnowledge nextPlayer = player.copy();
        costs.forEach((costAspect, amount) -> nextPlayer.changePool(costAspect, -amount));
        // The duplicate keeps the same grid and is marked complete with one more copy, and
        // noteCount grows by one.
        ResearchNote copied = new ResearchNote(note.key(), note.color(), true,
                note.copies() + 1, note.grid(), note.layoutSize());
        State nextTable = new State(Optional.of(copied), table.noteCount() + 1,
                table.ink(), table.bonuses());
        return accept(new Change(nextTable, nextPlayer, 1, 1,
                Optional.empty(), Optional.empty(), false));
    }

    /**
     * A point is available from the pool or from a matching table bonus.
     */
    private static boolean available(State table, PlayerKnowledge player, Aspect aspect) {
        return player.poolAmount(aspect) > 0 || table.bonuses().contains(aspect.tag());
    }

    private static void consume(PlayerKnowledge player, Set<String> bonuses, Aspect aspect) {
        if (player.poolAmount(aspect) > 0) player.changePool(aspect, -1);
        else bonuses.remove(aspect.tag());
    }

    /**
     * The negated range test also rejects NaN, because comparisons with NaN are false.
     */
    private static float roll(RandomFloat random) {
        float result = random.next();
        if (!(result >= 0 && result < 1)) {
            throw new IllegalArgumentException("Invalid float roll");
        }
        return result;
    }

    private static Result reject(Rejection reason) {
        return new Result(Optional.empty(), Optional.of(reason));
    }

    private static Result accept(Change change) {
        return new Result(Optional.of(change), Optional.empty());
    }
}
