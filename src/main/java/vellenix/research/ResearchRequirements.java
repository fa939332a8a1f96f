/*
 * Builds the ordered requirement rows of a research: required, hidden and any-of parents, its
 * item, entity and aspect triggers, and the fixed warp or special gates of a few keys. It also
 * gives rows a stable id, maps mirror keys to their original, maps those keys to warp thresholds,
 * and pages any list so that incomplete rows come first.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/** Parent and clue rows of a research, and their paging. */
public class ResearchRequirements {

	public enum Kind { RESEARCH, ITEM, ENTITY, ASPECT, WARP, SPECIAL }

	public record Requirement(Kind kind, String key,
			Optional<ResearchDefinition.Stack> item, boolean alternative) {}

	/** @return a stable identity independent of page or row order. */
	public static String id(Requirement row) {
		// For example, an ITEM row keyed minecraft:stone with metadata 0 and no ore or NBT yields
		// "ITEM:minecraft:stone[0,,]"; rows without a stack get no bracket part.
		return row.kind().name() + ':' + row.key() + row.item().map(item ->
				"[" + item.key().metadata() + ',' + item.ore().orElse("") + ','
						+ item.nbt().orElse("") + ']').orElse("");
	}

	/** @return the original entry's key when the key names a known research, else the key itself. */
	public static String canonical(String key) {
		ResearchCatalog catalog = ResearchCatalogs.bundled();
		return catalog.find(key).isPresent() ? catalog.original(key).key() : key;
	}

	public static List<Requirement> collect(ResearchDefinition research) {
		// Identical rows collapse into one, and insertion order is kept.
		LinkedHashSet<Requirement> rows = new LinkedHashSet<>();
		LinkedHashSet<String> research_ = new LinkedHashSet<>(research.parents());
		research_.addAll(research.hiddenParents());
		// Every ELDRITCH research except ELDRITCHMINOR itself also requires ELDRITCHMINOR.
		if (research.category().equals("ELDRITCH") && !research.key().equals("ELDRITCHMINOR")) {
			research_.add("ELDRITCHMINOR");
		}
		research_.forEach(key -> rows.add(new Requirement(Kind.RESEARCH, key, Optional.empty(), false)));
		// Any-of parents that are already required are skipped, so they are not listed twice.
		research.parentsAny().stream().filter(key -> !research_.contains(key))
				.forEach(key -> rows.add(new Requirement(Kind.RESEARCH, key, Optional.empty(), true)));

		ResearchDefinition.Triggers triggers = research.triggers();
		// All triggers become alternatives once there are two or more in total; for example, one
		// item plus one aspect gives 2, which is more than 1, while a single trigger is required
		// outright.
		boolean alternative = triggers.items().orElse(java.util.List.of()).size()
				+ triggers.entities().orElse(java.util.List.of()).size()
				+ triggers.aspects().orElse(java.util.List.of()).size() > 1;
		triggers.items().orElse(java.util.List.of()).forEach(item -> rows.add(new Requirement(
				Kind.ITEM, item.key().item(), Optional.of(item), alternative)));
		triggers.entities().orElse(java.util.List.of()).forEach(entity -> rows.add(
				new Requirement(Kind.ENTITY, entity, Optional.empty(), alternative)));
		triggers.aspects().orElse(java.util.List.of()).forEach(aspect -> rows.add(
				new Requirement(Kind.ASPECT, aspect, Optional.empty(), alternative)));

		switch (research.key()) {
			case "BATHSALTS", "ELDRITCHMINOR", "ELDRITCHMAJOR" ->
					rows.add(new Requirement(Kind.WARP, research.key(), Optional.empty(), false));
			case "CRIMSON", "ENTEROUTER" ->
					rows.add(new Requirement(Kind.SPECIAL, research.key(), Optional.empty(), false));
			default -> {
			}
		}
		return List.copyOf(rows);
	}

	public static int warpThreshold(String key) {
		return switch (key) {
			case "BATHSALTS" -> 11;
			case "ELDRITCHMINOR" -> 26;
			case "ELDRITCHMAJOR" -> 51;
			// Keys without a warp gate report 0.
			default -> 0;
		};
	}

	/** One logical row tagged with whether it has been completed. */
	public record Row<T>(T value, boolean complete) {}

	/** One display page and the omitted rows, counted by completion state. */
	public record Page<T>(List<Row<T>> rows, int omittedComplete, int omittedIncomplete) {
		public Page {
			rows = List.copyOf(rows);
		}
		public boolean truncated() {
			return omittedComplete + omittedIncomplete > 0;
		}
	}

	/**
	 * Sorts incomplete requirements first and replaces an overflow with a
	 * counted final row.
	 */
	public static <T> Page<T> page(List<T> values, Predicate<T> complete, int capacity) {
		if (capacity < 1) {
			throw new IllegalArgumentException("A page needs at least one line");
		}
		ArrayList<Row<T>> rows = new ArrayList<>();
		values.forEach(value -> rows.add(new Row<>(value, complete.test(value))));
		// false sorts before true, so incomplete rows lead; List.sort is stable, so the original
		// order holds within each group.
		rows.sort(Comparator.comparing(Row::complete));
		// On overflow, one line is left free for the counted row. For example, 7 rows with a
		// capacity of 5 show 4 rows and omit 3, while 5 rows with a capacity of 5 show all 5.
		int visible = Math.min(rows.size(), rows.size() > capacity ? capacity - 1 : capacity);
		int hiddenComplete = 0;
		int hiddenIncomplete = 0;
		for (int index = visible; index < rows.size(); index++) {
			if (rows.get(index).complete()) {
				hiddenComplete++;
			} else {
				hiddenIncomplete++;
			}
		}
		return new Page<>(rows.subList(0, visible), hiddenComplete, hiddenIncomplete);
	}
}
