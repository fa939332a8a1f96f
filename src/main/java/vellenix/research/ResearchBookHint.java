/*
 * Turns a browser node's state, the server difficulty, and the player's points and writing
 * supplies into three things for the selected research: a message key, whether a request may be
 * made, and a per-aspect cost list. Cases are tried in order, so a mirror or completed node never
 * reaches the tutorial, note or cost branches.
 */
package vellenix.research;

import java.util.List;
import java.util.Map;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

/** Resolves explanation data for the selected research in its current state. */
public record ResearchBookHint(String message, boolean requestable, List<Cost> costs) {
    /**
     * One cost line: the aspect tag, the amount, whether the player knows the aspect, and whether
     * its pool covers the amount.
     */
    public record Cost(String aspect, int amount, boolean known, boolean enough) {}

    public ResearchBookHint { costs = List.copyOf(costs); }

    public static ResearchBookHint describe(ResearchBrowser.Node node, int difficulty,
            PlayerKnowledge knowledge, AspectCatalog aspects, boolean paper, boolean ink,
            boolean existingNote) {
        if (node.research().mirror()) return new ResearchBookHint("thaumcraft.research.mirror_jump", false, List.of());
        if (node.state() == ResearchBrowser.State.COMPLETE)
            return new ResearchBookHint("", false, List.of());
        if (node.original().tutorial()) {
            return new ResearchBookHint(node.state() == ResearchBrowser.State.AVAILABLE
                    ? "thaumcraft.research.tutorial.unlock" : "thaumcraft.research.tutorial.preview",
                    node.state() == ResearchBrowser.State.AVAILABLE, List.of());
        }
        if (node.state() != ResearchBrowser.State.AVAILABLE)
            return new ResearchBookHint("tc.researchmissing", false, List.of());
        // On the note route a request needs both paper and ink and no note already held. An
        // existing note takes the message even when supplies are also missing.
        if (ResearchBookActions.route(node.research(), difficulty) == ResearchBookActions.Route.NOTE) {
            boolean requestable = !existingNote && paper && ink;
            return new ResearchBookHint(existingNote ? "tc.research.hasnote"
                    : paper && ink ? "tc.research.getprim" : "tc.research.shortprim",
                    requestable, List.of());
        }

        // Costs are listed by amount, largest first, so {A:2, B:5} lists B then A. Each tag is
        // resolved through require before its pool is read.
        List<Cost> costs = node.research().aspects().entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(entry -> {
                    Aspect aspect = aspects.require(entry.getKey());
                    return new Cost(entry.getKey(), entry.getValue(), knowledge.knows(aspect),
                            knowledge.poolAmount(aspect) >= entry.getValue());
                }).toList();
        // Purchase is offered only when every cost is both known and covered.
        boolean enough = costs.stream().allMatch(cost -> cost.known() && cost.enough());
        return new ResearchBookHint(enough ? "tc.research.purchase" : "tc.research.short",
                enough, costs);
    }
}
