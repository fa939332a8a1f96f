/*
 * Builds, migrates and completes research notes against an aspect catalogue shared by every
 * method. generate returns nothing for mirror or tutorial entries and copies an authored layout
 * when there is one. Otherwise it lays anchors on the outer ring of a hex board, spaced evenly or
 * by placeExtendedSeeds when inner or negative seeds exist, and then carves holes. complete walks
 * linked, discovered, related aspects from the first anchor and succeeds only if it reaches every
 * anchor without touching a negative cell. The IntUnaryOperator is a bounded random source: each
 * call with n is used as an index below n.
 */
package vellenix.research;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

public class ResearchNotes {

	private final AspectCatalog aspects;

	public ResearchNotes(AspectCatalog aspects) {
		this.aspects = aspects;
	}

	/** Creates the initial player note for a research entry. */
	public Optional<ResearchNote> generate(ResearchDefinition research, IntUnaryOperator random) {
		return generate(research, random, false);
	}

	/**
	 * @param randomize
	 *            true to shuffle the seeds and rotate their start on the ring;
	 *            false for deterministic placement.
	 */
	public Optional<ResearchNote> generate(ResearchDefinition research, IntUnaryOperator random, boolean randomize) {
		if (research.mirror() || research.tutorial())
			return Optional.empty();
		if (research.noteLayout().isPresent())
			return Optional.of(generateLayout(research));
		// Test seeds are added before the aspects and seeds are read, so every later step sees
		// them.
		research = ResearchNoteTestSeeds.apply(research, aspects, random);
		String primary = null;
		int highest = 0;
		// The primary aspect is the one with the largest amount, and the first wins a tie. Amounts
		// of zero or less are never chosen.
		for (Map.Entry<String, Integer> amount : research.aspects().entrySet())
			if (amount.getValue() > highest) {
				highest = amount.getValue();
				primary = amount.getKey();
			}
		if (primary == null && !research.noteSeeds().inner().isEmpty())
			primary = research.noteSeeds().inner().get(0);
		if (primary == null)
			return Optional.empty();
		var outer = new ArrayList<>(research.aspects().keySet());
		// A lone anchor is doubled so the note has two ends to link. For example, aspects {fire:3}
		// with no inner seeds become outer [fire, fire].
		if (outer.size() + research.noteSeeds().inner().size() == 1)
			outer.add(outer.isEmpty() ? research.noteSeeds().inner().get(0) : outer.get(0));
		int radius = ResearchNoteTestSeeds.radius(research);
		List<ResearchHex> ring = ResearchHex.ring(radius);
		if (outer.size() > ring.size())
			throw new IllegalArgumentException("Too many research anchors");
		// Every cell out to the radius, keyed by its legacy coordinate key.
		var positions = new LinkedHashMap<String, ResearchHex>();
		ResearchHex center = new ResearchHex(0, 0);
		// Positions run outward from the centre, ring by ring, and this order becomes the grid's
		// iteration order.
		positions.put(center.legacyKey(), center);
		for (int distance = 1; distance <= radius; distance++)
			for (ResearchHex hex : ResearchHex.ring(distance))
				positions.put(hex.legacyKey(), hex);
		// The same start offset is passed to placeExtendedSeeds, so randomizing rotates both
		// placement paths.
		int start = randomize ? random.applyAsInt(ring.size()) : 0;
		var cells = new HashMap<ResearchHex, ResearchNote.Cell>();
		for (ResearchHex hex : positions.values())
			cells.put(hex, ResearchNote.Cell.blank());
		if (research.noteSeeds().empty()) {
			// With a ring of 12 hexes and 3 anchors, spacing is 4.0, so from start 0 the anchors
			// land at indices 0, 4 and 8. Math.round and the modulo handle fractional spacing and
			// wrap-around.
			float spacing = (float) ring.size() / outer.size();
			float position = start;
			if (randomize)
				shuffle(outer, random);
			for (String aspect : outer) {
				// require throws for an aspect the catalogue doesn't know, which stops generation.
				aspects.require(aspect);
				ResearchHex hex = ring.get(Math.round(position) % ring.size());
				cells.put(hex, new ResearchNote.Cell(1, aspect));
				position += spacing;
			}
		} else
			placeExtendedSeeds(research, outer, radius, cells, random, randomize, start);
		var grid = new LinkedHashMap<ResearchHex, ResearchNote.Cell>();
		positions.values().forEach(hex -> grid.put(hex, cells.get(hex)));
		// Complexity 0 or 1 asks for no holes, and complexity 3 asks for 6.
		ResearchNoteHoles.carve(grid, research.complexity() > 1 ? research.complexity() * 2 : 0, random);
		// Generated notes use the constructor without a layout size, which keeps them eligible for
		// expandUndersized.
		return Optional.of(new ResearchNote(research.key(), aspects.require(primary).color(), false, 0, grid));
	}

	private ResearchNote generateLayout(ResearchDefinition research) {
		ResearchNoteLayout layout = research.noteLayout().orElseThrow();
		Map<ResearchHex, ResearchNote.Cell> grid = layout.initialGrid();
		// Every fixed aspect must exist. The colour comes from the first anchor, then from the
		// first negative cell, and falls back to white when the layout has neither.
		grid.values().stream().filter(ResearchNote.Cell::fixed).forEach(cell -> aspects.require(cell.aspect()));
		String primary = grid.values().stream().filter(ResearchNote.Cell::anchor).map(ResearchNote.Cell::aspect)
				.findFirst().orElseGet(() -> grid.values().stream().filter(ResearchNote.Cell::negative)
						.map(ResearchNote.Cell::aspect).findFirst().orElse(null));
		return new ResearchNote(research.key(), primary == null ? 0xFFFFFF : aspects.require(primary).color(), false,
				0, grid, layout.size());
	}

	/**
	 * inner is true for both inner and negative seeds, since both go inside the ring.
	 */
	private record Seed(ResearchNote.Cell cell, boolean inner) {}

	private static <T> void shuffle(List<T> values, IntUnaryOperator random) {
		// Fisher–Yates shuffle: random(i + 1) picks a swap partner from 0..i.
		for (int i = values.size() - 1; i > 0; i--)
			Collections.swap(values, i, random.applyAsInt(i + 1));
	}

	/** Balances testing seeds around the ring and separates inner seeds. */
	private void placeExtendedSeeds(ResearchDefinition research, List<String> outer, int radius,
			HashMap<ResearchHex, ResearchNote.Cell> cells, IntUnaryOperator random, boolean randomize, int start) {
		ArrayList<Seed> seeds = new ArrayList<>();
		outer.forEach(tag -> seeds.add(new Seed(new ResearchNote.Cell(1, tag), false)));
		research.noteSeeds().inner().forEach(tag -> seeds.add(new Seed(new ResearchNote.Cell(1, tag), true)));
		research.noteSeeds().negative().forEach(tag -> seeds.add(new Seed(new ResearchNote.Cell(3, tag), true)));
		int outerCount = outer.size();
		// Counts the hexes strictly inside the outer ring; for radius 3 that is 1 + 3·3·2 = 19.
		int innerCapacity = 1 + 3 * radius * (radius - 1);
		if (seeds.size() - outerCount > innerCapacity)
			throw new IllegalArgumentException("Too many inner research seeds for radius " + radius);
		List<ResearchHex> ring = ResearchHex.ring(radius);
		if (randomize)
			shuffle(seeds, random);
		var innerIndices = new ArrayList<Integer>();
		var usedInner = new ArrayList<ResearchHex>();
		for (int i = 0; i < seeds.size(); i++) {
			ResearchNote.Cell seed = seeds.get(i).cell();
			aspects.require(seed.aspect());
			boolean inner = seeds.get(i).inner();
			if (inner)
				innerIndices.add(i);
			// Seed i aims at ring index start + round(i·ringSize/seedCount). With 18 ring hexes
			// and 4 seeds from start 0, that gives 0, 5 (4.5 rounds up), 9 and 14.
			var target = ring.get((start + Math.round((float) i * ring.size() / seeds.size())) % ring.size());
			// Picks a free hex, inside the ring for inner seeds and on it for outer seeds. An
			// inner seed first prefers the hex with the fewest adjacent inner seeds, then the one
			// nearest its target; q and r break the remaining ties so the choice is deterministic.
			ResearchHex selected = cells.keySet().stream()
					.filter(hex -> !cells.get(hex).occupied()
							&& (inner ? hex.radius() < radius : hex.radius() == radius))
					.min(Comparator
							.comparingInt((ResearchHex hex) -> inner
									? (int) usedInner.stream().filter(other -> hex.distance(other) == 1).count()
									: 0)
							.thenComparingInt(hex -> hex.distance(target)).thenComparingInt(ResearchHex::q)
							.thenComparingInt(ResearchHex::r))
					.orElseThrow(() -> new IllegalArgumentException("No position for research seed"));
			cells.put(selected, seed);
			if (inner)
				usedInner.add(selected);
		}
		// If no two inner seeds touch, the greedy placement stands.
		if (!usedInner.stream().anyMatch(a -> usedInner.stream().anyMatch(b -> a.distance(b) == 1)))
			return;
		// Inner seeds touch: re-place them on one of three non-adjacent hex colour
		// classes, picking the class closest to their ring targets.
		List<ResearchHex> best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (int colour = 0; colour < 3; colour++) {
			int selectedColour = colour;
			var available = new ArrayList<>(cells.keySet().stream().filter(h -> h.radius() < radius
					&& Math.floorMod(h.q() - h.r(), 3) == selectedColour).toList());
			if (available.size() < usedInner.size())
				continue;
			var planned = new ArrayList<ResearchHex>();
			int distance = 0;
			// Seeds are placed greedily in their original order, each taking the nearest unused
			// hex of the class, and the summed distance scores the class.
			for (int i : innerIndices) {
				var target = ring.get((start + Math.round((float) i * ring.size() / seeds.size())) % ring.size());
				available.sort(Comparator.comparingInt((ResearchHex h) -> h.distance(target))
						.thenComparingInt(ResearchHex::q).thenComparingInt(ResearchHex::r));
				ResearchHex hex = available.remove(0);
				planned.add(hex);
				distance += hex.distance(target);
			}
			// The comparison is strict, so on a tie the lower colour class is kept.
			if (distance < bestDistance) {
				best = planned;
				bestDistance = distance;
			}
		}
		// If no class has room, the adjacent placement from the first pass is kept.
		if (best != null) {
			// All old inner positions are blanked before any is filled again, because the new
			// positions may overlap the old ones.
			usedInner.forEach(h -> cells.put(h, ResearchNote.Cell.blank()));
			for (int i = 0; i < best.size(); i++)
				cells.put(best.get(i), seeds.get(innerIndices.get(i)).cell());
		}
	}

	/** Migrates an uncompleted simple seven-cell note to the fixed radius-two form. */
	public static ResearchNote expandUndersized(ResearchNote note) {
		// Only generated, incomplete notes of exactly the centre and ring 1 qualify. The copy
		// keeps the existing cells and adds ring 2 as blanks after them.
		if (note.layoutSize() > 0 || note.complete() || note.grid().size() != 7
				|| note.grid().keySet().stream().anyMatch(hex -> hex.radius() > 1))
			return note;
		var expanded = new LinkedHashMap<>(note.grid());
		for (ResearchHex hex : ResearchHex.ring(2))
			expanded.put(hex, ResearchNote.Cell.blank());
		return new ResearchNote(note.key(), note.color(), false, note.copies(), expanded);
	}

	/**
	 * Returns the completed note, or empty when the anchors are not connected or the
	 * chain reaches a negative cell.
	 */
	public Optional<ResearchNote> complete(ResearchNote note, Predicate<String> discovered) {
		List<ResearchHex> anchors = note.grid().entrySet().stream().filter(entry -> entry.getValue().anchor())
				.map(Map.Entry::getKey).toList();
		if (anchors.isEmpty())
			return Optional.empty();
		var reached = new HashSet<ResearchHex>();
		var pending = new ArrayDeque<ResearchHex>();
		if (!anchors.isEmpty()) {
			// Breadth-first search from the first anchor in grid order.
			pending.add(anchors.get(0));
			reached.add(anchors.get(0));
		}
		while (!pending.isEmpty()) {
			var current = pending.removeFirst();
			for (int direction = 0; direction < 6; direction++) {
				var next = current.neighbor(direction);
				var cell = note.grid().get(next);
				if (cell == null || !cell.occupied() || reached.contains(next))
					continue;
				var first = note.grid().get(current).aspect();
				var second = cell.aspect();
				// A link counts only if both aspects are discovered, known to the catalogue and
				// related to each other.
				if (!discovered.test(first) || !discovered.test(second))
					continue;
				var a = aspects.find(first);
				var b = aspects.find(second);
				if (a.isEmpty() || b.isEmpty() || !aspects.areRelated(a.get(), b.get()))
					continue;
				// Reaching a negative cell fails the whole note, even if every anchor would
				// otherwise connect.
				if (cell.negative())
					return Optional.empty();
				reached.add(next);
				pending.addLast(next);
			}
		}
		if (!reached.containsAll(anchors))
			return Optional.empty();
		var connected = new LinkedHashMap<ResearchHex, ResearchNote.Cell>();
		// Fixed cells always stay; any other cell stays only if the search reached it, so
		// unconnected placements are dropped.
		note.grid().forEach((hex, cell) -> {
			if (cell.fixed() || reached.contains(hex))
				connected.put(hex, cell);
		});
		return Optional.of(new ResearchNote(note.key(), note.color(), true, note.copies(), connected,
				note.layoutSize()));
	}
}
