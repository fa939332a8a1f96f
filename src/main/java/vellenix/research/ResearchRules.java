package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

/**
 * Completion, prerequisite and clue rules over the entries of a {@link
 * ResearchCatalog}.
 */
public class ResearchRules {
	private final ResearchCatalog catalog;
	private final Predicate<ResearchDefinition> enabled;

	/** The two kinds of input clue generation consults. */
	public sealed interface Clue permits ItemClue, EntityClue {}

	public record ItemClue(Predicate<ResearchDefinition.Stack> matches) implements Clue {
		public ItemClue { Objects.requireNonNull(matches); }
	}

	public record EntityClue(String legacyName) implements Clue {
		public EntityClue { Objects.requireNonNull(legacyName); }
	}

	public ResearchRules(ResearchCatalog catalog) {
		this(catalog, ignored -> true);
	}

	public ResearchRules(ResearchCatalog catalog, Predicate<ResearchDefinition> enabled) {
		this.catalog = Objects.requireNonNull(catalog);
		this.enabled = Objects.requireNonNull(enabled);
	}

	/**
	 * Whether the key is marked complete; mirrors resolve to their original,
	 * and "@" keys skip the enabled check.
	 */
	public boolean completed(PlayerKnowledge knowledge, String key) {
		// A mirror resolves to its original's key, but an "@" key is left as it is.
		if (!key.startsWith("@") && catalog.find(key).filter(ResearchDefinition::mirror).isPresent()) {
			key = catalog.original(key).key();
		}
		// A plain key counts only when its entry exists and is enabled; an "@" key needs only the
		// marker.
		return (key.startsWith("@") || catalog.find(key).filter(enabled).isPresent())
				&& knowledge.researchMarkers().contains(key);
	}

	/** @return true when complete, or when all inherited parent gates are met */
	public boolean prerequisites(PlayerKnowledge knowledge, String key) {
		if (catalog.find(key).filter(enabled).isPresent() && completed(knowledge, key)) {
			return true;
		}
		// Disabled or unknown keys never meet their prerequisites; an empty any-of list imposes no
		// condition.
		return catalog.find(key).filter(enabled).map(entry ->
				entry.parents().stream().allMatch(parent -> marker(knowledge, parent))
						&& entry.hiddenParents().stream().allMatch(parent -> marker(knowledge, parent))
						&& (entry.parentsAny().isEmpty() || entry.parentsAny().stream()
						.anyMatch(parent -> marker(knowledge, parent)))).orElse(false);
	}

	private boolean marker(PlayerKnowledge knowledge, String key) {
		// Parent markers are checked without the enabled filter, with mirrors mapped to their
		// original.
		return knowledge.researchMarkers().contains(catalog.find(key).filter(ResearchDefinition::mirror)
				.map(entry -> catalog.original(key).key()).orElse(key));
	}

	/**
	 * @param rewards aspect amounts; a positive one matches entries with that aspect trigger
	 * @return hidden or lost entries that match the clue, in catalog order
	 */
	public List<String> clueCandidates(PlayerKnowledge knowledge, Clue clue,
			Map<String, Integer> rewards) {
		if (clue == null) {
			return List.of();
		}
		// Only enabled, non-mirror entries that have aspects and are hidden or lost, neither
		// complete nor found, can take a clue.
		return catalog.all().stream().filter(enabled).filter(entry -> !entry.mirror())
				.filter(entry -> !entry.aspects().isEmpty()
						&& (entry.has(ResearchDefinition.Flag.HIDDEN)
						|| entry.has(ResearchDefinition.Flag.LOST)))
				.filter(entry -> !completed(knowledge, entry.key())
						&& !completed(knowledge, "@" + entry.key()))
				.filter(entry -> matches(entry, clue)
						|| entry.triggers().aspects().orElse(List.of()).stream()
						.anyMatch(aspect -> rewards.getOrDefault(aspect, 0) > 0))
				.map(ResearchDefinition::key).toList();
	}

	/** Marks one randomly chosen candidate found. */
	public Optional<String> createClue(PlayerKnowledge knowledge, Clue clue,
			Map<String, Integer> rewards, IntUnaryOperator random) {
		Optional<String> selected = choose(clueCandidates(knowledge, clue, rewards), random);
		// A candidate is recorded as found with the "@" prefix, never as complete.
		selected.ifPresent(key -> knowledge.rememberResearch("@" + key));
		return selected;
	}

	/**
	 * Marks unfinished hidden or lost entries found when one of their item
	 * triggers was scanned before, in catalog order.
	 */
	public List<String> restoreItemClues(PlayerKnowledge knowledge,
			Predicate<ResearchDefinition.Stack> previouslyScanned) {
		ArrayList<String> restored = new ArrayList<>();
		for (ResearchDefinition entry : catalog.all()) {
			if (enabled.test(entry) && !entry.mirror() && !entry.aspects().isEmpty()
					&& (entry.has(ResearchDefinition.Flag.HIDDEN) || entry.has(ResearchDefinition.Flag.LOST))
					&& !completed(knowledge, entry.key())
					&& !completed(knowledge, "@" + entry.key())
					&& entry.triggers().items().orElse(List.of()).stream()
					.anyMatch(previouslyScanned)) {
				knowledge.rememberResearch("@" + entry.key());
				restored.add(entry.key());
			}
		}
		return List.copyOf(restored);
	}

	private static boolean matches(ResearchDefinition entry, Clue clue) {
		if (clue instanceof ItemClue item) {
			return entry.triggers().items().orElse(List.of()).stream().anyMatch(item.matches());
		}
		// The sealed interface permits only these two types, so anything that is not an item clue
		// is an entity clue.
		String legacy = ((EntityClue) clue).legacyName();
		return entry.triggers().entities().orElse(List.of()).contains(legacy);
	}

	/** Catalog-order hidden entries whose prerequisites are met and that have triggers. */
	public List<String> hiddenCandidates(PlayerKnowledge knowledge) {
		return catalog.all().stream().filter(enabled).filter(entry -> !entry.mirror())
				.filter(entry -> entry.has(ResearchDefinition.Flag.HIDDEN)
						&& !entry.aspects().isEmpty())
				.filter(entry -> !completed(knowledge, entry.key())
						&& !completed(knowledge, "@" + entry.key())
						&& prerequisites(knowledge, entry.key()))
				.filter(entry -> entry.triggers().present())
				.map(ResearchDefinition::key).toList();
	}

	/** Picks a candidate with a seed that changes every 50 ticks of world time. */
	public Optional<String> findHidden(PlayerKnowledge knowledge, long worldTime) {
		List<String> candidates = hiddenCandidates(knowledge);
		// Dividing by 10 and then 5 gives one seed per 50 ticks, so repeated calls within that
		// span pick the same candidate from an unchanged list.
		Random timeBucket = new Random(worldTime / 10L / 5L);
		return choose(candidates, timeBucket::nextInt);
	}

	/**
	 * Unfinished, available entries that use the aspect; a difficulty of -1
	 * allows none and 0 excludes secondary entries.
	 */
	public List<String> matchingCandidates(PlayerKnowledge knowledge, String aspect,
			int allowedDifficulty) {
		return catalog.all().stream().filter(enabled).filter(entry -> !entry.mirror())
				.filter(entry -> allowedDifficulty != -1
						&& (allowedDifficulty != 0 || !entry.has(ResearchDefinition.Flag.SECONDARY)))
				.filter(entry -> !entry.tutorial() && !entry.has(ResearchDefinition.Flag.HIDDEN)
						&& !entry.has(ResearchDefinition.Flag.LOST)
						&& !entry.has(ResearchDefinition.Flag.AUTO_UNLOCK)
						&& !entry.has(ResearchDefinition.Flag.VIRTUAL)
						&& !entry.has(ResearchDefinition.Flag.STUB))
				.filter(entry -> !completed(knowledge, entry.key())
						&& prerequisites(knowledge, entry.key())
						&& entry.aspects().getOrDefault(aspect, 0) > 0)
				.map(ResearchDefinition::key).toList();
	}

	private static Optional<String> choose(List<String> candidates, IntUnaryOperator random) {
		return candidates.isEmpty() ? Optional.empty()
				: Optional.of(candidates.get(random.applyAsInt(candidates.size())));
	}
}
