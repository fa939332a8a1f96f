/*
 * Decides which hint the research book shows for a research entry. Nothing is shown when guidance
 * is off, the research is not blocked, or item aspect data is not ready. Otherwise the first case
 * that applies wins: free requirements, then the current path's condition, then an aspect cost
 * list. view reads the displayed knowledge snapshot and the bundled catalog, and it passes rows to
 * ResearchGuidance.options as the resolver, so resolution goes through the shared per-key cache.
 * That static cache is cleared whenever the bundled catalog instance or the item aspect version
 * changes.
 */
package vellenix.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.research.ResearchBookHint;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchGuidance;
import vellenix.research.ResearchRequirementData;
import vellenix.research.ResearchRequirements;

/** Client-side guidance for blocked research, built from the displayed knowledge snapshot. */
public class ClientResearchGuidance {
    /** Guidance lines, aspect costs shown in the book, and the requirement currently pointed at. */
    public record View(List<Component> lines, List<ResearchBookHint.Cost> costs, ResearchRequirementData.Entry current) {
        /**
         * List.copyOf makes both lists unmodifiable, so a built View cannot change, and it rejects
         * null elements.
         */
        public View {
            lines = List.copyOf(lines);
            costs = List.copyOf(costs);
        }
    }

    /**
     * Shared result for every case with nothing to show; its current requirement is null.
     */
    private static final View EMPTY = new View(List.of(), List.of(), null);
    /**
     * Rows resolved per research key, valid only for the catalog and version stored below.
     */
    private static final Map<String, List<ResearchRequirementData.Entry>> CACHE = new HashMap<>();
    private static ResearchCatalog catalog;
    private static int version = -1;

    /**
     * Book callers get the jump control on the first hint line.
     */
    public static View view(ResearchDefinition research) {
        return view(research, true);
    }

    public static View view(ResearchDefinition research, boolean bookControls) {
        // A missing snapshot becomes null, which is passed as is to the ResearchGuidance checks.
        var knowledge = ClientKnowledge.displaySnapshot().orElse(null);
        var currentCatalog = ResearchCatalogs.bundled();
        if (!ResearchGuidance.enabled() || !ResearchGuidance.blocked(research, knowledge, currentCatalog)
                || !ClientItemAspects.ready()) {
            return EMPTY;
        }
        var options = ResearchGuidance.options(research, knowledge, currentCatalog,
            ClientResearchGuidance::rows);
        // Each free requirement gets its own line at depth 1, only the first carries the jump
        // control, and the first is reported as current.
        if (!options.free().isEmpty()) {
            var lines = new ArrayList<Component>();
            for (int i = 0; i < options.free().size(); i++) {
                lines.add(line(options.free().get(i), 1, bookControls && i == 0));
            }
            return new View(lines, List.of(), options.free().get(0));
        }
        // Paths and costs are offered only to eligible research, so a blocked, ineligible entry
        // with no free requirement shows nothing.
        if (!ResearchGuidance.eligible(research, knowledge, currentCatalog)) {
            return EMPTY;
        }
        var current = options.current(research.key(), knowledge);
        if (current.isPresent()) {
            ResearchGuidance.Path path = current.get();
            var row = path.condition();
            // The jump control is added only when the condition is itself a research requirement.
            return new View(List.of(line(row, path.depth(), bookControls
                && row.requirement().kind() == ResearchRequirements.Kind.RESEARCH)), List.of(), row);
        }
        // With no current path but at least one path, each cost tag is listed at amount 1, flagged
        // by whether the aspect is known and whether the pool holds at least 1 of it.
        if (bookControls && !options.paths().isEmpty()) {
            var costs = ResearchGuidance.cost(research).stream()
                .map(tag -> {
                    Aspect aspect = TCAspects.catalog().require(tag);
                    return new ResearchBookHint.Cost(
                        tag, 1, knowledge.knows(aspect), knowledge.poolAmount(aspect) >= 1);
                })
                .toList();
            return new View(List.of(Component.m_237115_("thaumcraft.guidance.listen")), costs, null);
        }
        return EMPTY;
    }

    /**
     * Builds the line from the row's prerequisite text at the given depth and appends the jump
     * text when asked.
     */
    private static Component line(ResearchRequirementData.Entry row, int depth, boolean jump) {
        var line = row.prerequisite(depth).m_6881_();
        if (jump) {
            line.m_7220_(Component.m_237115_("thaumcraft.guidance.jump"));
        }
        return line;
    }

    /** Resolved requirement rows, cached per research key until the catalog or item aspect data changes. */
    public static List<ResearchRequirementData.Entry> rows(ResearchDefinition research) {
        var currentCatalog = ResearchCatalogs.bundled();
        // The catalog is compared by reference; a new instance or a changed item aspect version
        // drops every cached list, because rows depend on both.
        if (catalog != currentCatalog || version != ClientItemAspects.version()) {
            catalog = currentCatalog;
            version = ClientItemAspects.version();
            CACHE.clear();
        }
        // Resolution runs once per key between resets, so two definitions with the same key share
        // one cached list.
        return CACHE.computeIfAbsent(research.key(), key -> {
            var data = ClientItemAspects.calculation();
            return ResearchRequirementData.resolve(research, data, data.blocks(), data.entities().researchRules());
        });
    }
}
