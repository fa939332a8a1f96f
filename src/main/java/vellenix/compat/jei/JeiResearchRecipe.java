/*
 * Builds and holds the data for one research recipe page: the research, its requirement rows, the
 * set of revealed row ids and the guidance depth of some rows. create gathers rows from client
 * guidance and decides what is revealed. The category then asks revealed, depth and label for each
 * row. Rows are matched by ResearchGuidance.id in both revealed and depths.
 */
package vellenix.compat.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import vellenix.client.ClientKnowledge;
import vellenix.client.ClientResearchGuidance;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchGuidance;
import vellenix.research.ResearchRequirementData;
import vellenix.research.ResearchRequirements;

public record JeiResearchRecipe(
        ResearchDefinition research,
        List<ResearchRequirementData.Entry> requirements,
        Set<String> revealed,
        Map<String, Integer> depths
) {
    /**
     * Without depths, every row has depth 1 and uses its plain label.
     */
    public JeiResearchRecipe(ResearchDefinition research, List<ResearchRequirementData.Entry> requirements, Set<String> revealed) {
        this(research, requirements, revealed, Map.of());
    }

    /**
     * Copies the inputs into unmodifiable collections, so later changes to the caller's lists do
     * not reach the recipe.
     */
    public JeiResearchRecipe {
        requirements = List.copyOf(requirements);
        revealed = Set.copyOf(revealed);
        depths = Map.copyOf(depths);
    }

    public static JeiResearchRecipe create(ResearchDefinition research) {
        List<ResearchRequirementData.Entry> requirements = new ArrayList<>(ClientResearchGuidance.rows(research));
        PlayerKnowledge knowledge = ClientKnowledge.snapshot().orElse(null);
        Set<String> revealed = new LinkedHashSet<>();
        Map<String, Integer> depths = new LinkedHashMap<>();
        ResearchGuidance.Options options = ResearchGuidance.options(
                research, knowledge, ResearchCatalogs.bundled(), ClientResearchGuidance::rows);
        for (ResearchGuidance.Path path : options.paths()) {
            // Adds the root of each guidance path unless a row with an equal requirement is
            // already listed, so each root appears once.
            if (requirements.stream().noneMatch(row -> row.requirement().equals(path.root().requirement()))) {
                requirements.add(path.root());
            }
        }
        options.free().forEach(row -> revealed.add(ResearchGuidance.id(row)));
        if (ResearchGuidance.enabled()) {
            options.current(research.key(), knowledge).ifPresent(current -> {
                int index = requirements.indexOf(current.root());
                // The current guided condition replaces its root at the same position, so row
                // order stays stable. If the root is not present, the condition is appended.
                if (index >= 0) requirements.set(index, current.condition());
                else requirements.add(current.condition());
                revealed.add(ResearchGuidance.id(current.condition()));
                depths.put(ResearchGuidance.id(current.condition()), current.depth());
            });
        }
        for (ResearchRequirementData.Entry row : requirements) {
            // With guidance on, only completed rows are revealed beyond the ones added above. With
            // guidance off, every row is revealed.
            if (ResearchGuidance.enabled() && !row.complete(knowledge)) continue;
            revealed.add(ResearchGuidance.id(row));
        }
        return new JeiResearchRecipe(research, requirements, revealed, depths);
    }

    public boolean revealed(ResearchRequirementData.Entry row) {
        return revealed.contains(ResearchGuidance.id(row));
    }

    public int depth(ResearchRequirementData.Entry row) {
        // Rows not recorded in depths count as depth 1.
        return depths.getOrDefault(ResearchGuidance.id(row), 1);
    }

    public Component label(ResearchRequirementData.Entry row) {
        return depth(row) > 1 ? row.prerequisite(depth(row)) : row.label();
    }

    /** Key built from the research, each requirement's id, owner, item NBT and scan identities,
     * and the revealed rows and depths. */
    public String signature() {
        StringBuilder key = new StringBuilder(research.toString());
        requirements.forEach(row -> {
            key.append(ResearchRequirements.id(row.requirement())).append(row.owner());
            row.items().forEach(stack -> key.append(stack.m_41739_(new CompoundTag())));
            key.append(row.scanIdentities());
        });
        // The sorted copies make the key independent of the iteration order of the unordered
        // copies held by the record.
        key.append(new TreeSet<>(revealed));
        key.append(new TreeMap<>(depths));
        return key.toString();
    }
}
