/*
 * Describes an authored, sparse research-note board and turns it into a starting grid. decode
 * checks a JSON object strictly: it rejects unknown fields, non-integer coordinates, unknown
 * states and repeated coordinates. It then hands the cells to the record constructor, which checks
 * size and bounds and keeps an unmodifiable copy. initialGrid fills the whole hexagon with blank
 * cells and lays each authored cell over it, so unlisted hexes stay blank and blocked hexes
 * disappear.
 */
package vellenix.research;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Authored sparse note board in axial coordinates. */
public record ResearchNoteLayout(int size, Map<ResearchHex, Cell> cells) {

	public enum State {
		EMPTY, BLOCKED, INITIAL, NEGATIVE
	}

	/**
	 * Ties an aspect to the state: only INITIAL and NEGATIVE cells carry one.
	 */
	public record Cell(State state, String aspect) {
		public Cell {
			Objects.requireNonNull(state);
			boolean needsAspect = state == State.INITIAL || state == State.NEGATIVE;
			// The test flips with the state. Seeded states reject a null or blank aspect, while
			// EMPTY and BLOCKED reject any aspect at all, even an empty string.
			if (needsAspect ? aspect == null || aspect.isBlank() : aspect != null)
				throw new IllegalArgumentException("Only initial/negative layout cells require an aspect");
		}
	}

	public ResearchNoteLayout {
		// Size counts the centre as ring 0, so size 1 is the centre alone and size 5 reaches
		// radius 4.
		if (size < 1 || size > 5)
			throw new IllegalArgumentException("Note layout size must be 1..5");
		var copy = new LinkedHashMap<ResearchHex, Cell>();
		cells.forEach((hex, cell) -> {
			// The axial q and r limits are not enough on their own; radius() < size keeps every
			// authored hex inside the rings that initialGrid fills.
			if (hex.q() < 1 - size || hex.q() >= size || hex.r() < 1 - size || hex.r() >= size
					|| hex.radius() >= size)
				throw new IllegalArgumentException("Layout cell outside board: " + hex);
			copy.put(hex, Objects.requireNonNull(cell));
		});
		// The LinkedHashMap copy keeps decode order, so initialGrid applies authored cells in that
		// order. A null cell throws while copying.
		cells = Collections.unmodifiableMap(copy);
	}

	public Map<ResearchHex, ResearchNote.Cell> initialGrid() {
		var grid = new LinkedHashMap<ResearchHex, ResearchNote.Cell>();
		grid.put(new ResearchHex(0, 0), ResearchNote.Cell.blank());
		// Centre plus rings 1..size-1. By the 1 + 3r(r+1) count used in ResearchNotes, size 5
		// gives 61 hexes, the same limit the NBT reader enforces.
		for (int radius = 1; radius < size; radius++)
			for (ResearchHex hex : ResearchHex.ring(radius))
				grid.put(hex, ResearchNote.Cell.blank());
		cells.forEach((hex, cell) -> {
			switch (cell.state()) {
				case EMPTY -> grid.put(hex, ResearchNote.Cell.blank());
				// A blocked hex is removed rather than marked, so it is absent from the note's
				// grid.
				case BLOCKED -> grid.remove(hex);
				// Type 1 is a seeded anchor and type 3 a negative cell, the same codes
				// ResearchNotes uses when it generates notes.
				case INITIAL -> grid.put(hex, new ResearchNote.Cell(1, cell.aspect()));
				case NEGATIVE -> grid.put(hex, new ResearchNote.Cell(3, cell.aspect()));
			}
		});
		return Collections.unmodifiableMap(grid);
	}

	public static ResearchNoteLayout decode(JsonElement source) {
		if (source == null || !source.isJsonObject())
			throw new IllegalArgumentException("noteLayout must be an object");
		var value = source.getAsJsonObject();
		// Any key other than size and cells fails here, before either value is read.
		fields(value, Set.of("size", "cells"));
		// Only the integer form is checked here; the 1..5 range is left to the constructor.
		int size = integer(value, "size");
		if (!value.has("cells") || !value.get("cells").isJsonArray())
			throw new IllegalArgumentException("noteLayout.cells must be an array");
		var cells = new LinkedHashMap<ResearchHex, Cell>();
		for (JsonElement element : value.getAsJsonArray("cells")) {
			if (!element.isJsonObject())
				throw new IllegalArgumentException("Layout cell must be an object");
			var row = element.getAsJsonObject();
			fields(row, Set.of("q", "r", "state", "aspect"));
			ResearchHex hex = new ResearchHex(integer(row, "q"), integer(row, "r"));
			State state = switch (string(row, "state")) {
				case "empty" -> State.EMPTY;
				case "blocked" -> State.BLOCKED;
				case "initial" -> State.INITIAL;
				case "negative" -> State.NEGATIVE;
				default -> throw new IllegalArgumentException("Unknown note layout state: " + row.get("state"));
			};
			// A missing aspect becomes null, so an aspect given on an empty or blocked cell is
			// rejected by the Cell constructor.
			Cell cell = new Cell(state, row.has("aspect") ? string(row, "aspect") : null);
			// putIfAbsent finds a repeated (q, r) pair and throws, instead of letting the later
			// row silently win.
			if (cells.putIfAbsent(hex, cell) != null)
				throw new IllegalArgumentException("Duplicate note layout coordinate: " + hex);
		}
		return new ResearchNoteLayout(size, cells);
	}

	private static void fields(JsonObject value, Set<String> allowed) {
		for (String field : value.keySet())
			if (!allowed.contains(field))
				throw new IllegalArgumentException("Unknown note layout field: " + field);
	}

	private static int integer(JsonObject value, String field) {
		JsonElement number = value.get(field);
		if (number == null || !number.isJsonPrimitive() || !number.getAsJsonPrimitive().isNumber())
			throw new IllegalArgumentException("Note layout " + field + " must be an integer");
		try {
			// Going through BigDecimal.intValueExact rejects fractions such as 1.5 and values
			// beyond int range instead of truncating them, while 2.0 is accepted as 2.
			return number.getAsBigDecimal().intValueExact();
		} catch (ArithmeticException | NumberFormatException failure) {
			throw new IllegalArgumentException("Note layout " + field + " must be an integer", failure);
		}
	}

	private static String string(JsonObject value, String field) {
		JsonElement text = value.get(field);
		// Numbers and booleans are not turned into text; the JSON value must really be a string.
		if (text == null || !text.isJsonPrimitive() || !text.getAsJsonPrimitive().isString())
			throw new IllegalArgumentException("Note layout " + field + " must be a string");
		return text.getAsString();
	}
}
