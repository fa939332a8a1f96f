/*
 * Converts research notes to and from compound tags. write stores the scalar fields, then one row
 * per grid cell with byte coordinates and type, and an aspect only when one is present. read
 * checks tag types and limits and rebuilds the note through its constructor. It reports the first
 * problem in a ReadResult with no note instead of throwing, and the constructor's own failures are
 * reported the same way.
 */
package vellenix.research;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import vellenix.aspect.AspectCatalog;

public class ResearchNoteNbt {

	/**
	 * Holds either a note with no problems, or no note with exactly one problem. A null source
	 * gives neither.
	 */
	public record ReadResult(Optional<ResearchNote> note, List<String> problems) {
		public ReadResult {
			problems = List.copyOf(problems);
		}
	}

	private ResearchNoteNbt() {}

	public static void write(CompoundTag target, ResearchNote note) {
		target.m_128359_("key", note.key());
		target.m_128405_("color", note.color());
		target.m_128379_("complete", note.complete());
		target.m_128405_("copies", note.copies());
		// layoutSize is written only when positive, because read treats any stored layoutSize as
		// authored and requires it to be 1..5.
		if (note.layoutSize() > 0)
			target.m_128405_("layoutSize", note.layoutSize());
		else
			target.m_128473_("layoutSize");
		ListTag grid = new ListTag();
		note.grid().forEach((hex, cell) -> {
			CompoundTag row = new CompoundTag();
			// Byte casts are enough because authored boards stop at radius 4.
			row.m_128344_("hexq", (byte) hex.q());
			row.m_128344_("hexr", (byte) hex.r());
			row.m_128344_("type", (byte) cell.type());
			if (cell.aspect() != null)
				row.m_128359_("aspect", cell.aspect());
			grid.add(row);
		});
		target.m_128365_("hexgrid", grid);
	}

	public static ReadResult read(CompoundTag source, AspectCatalog aspects) {
		if (source == null)
			return new ReadResult(Optional.empty(), List.of());
		int layoutSize = source.m_128451_("layoutSize");
		// Tag type 3 is an int, 10 a compound and 1 a byte
		if (source.m_128441_("layoutSize")
				&& (!source.m_128425_("layoutSize", 3) || layoutSize < 1 || layoutSize > 5))
			return invalid("Invalid authored layout size");
		// hexgrid, when present, must be a list, and a non-empty list must hold compounds; an
		// empty list passes whatever its element type.
		if (source.m_128441_("hexgrid")
				&& (!(source.m_128423_("hexgrid") instanceof ListTag tagList)
						|| !tagList.isEmpty() && tagList.m_7264_() != 10))
			return invalid("Invalid hexgrid list");
		ListTag rows = source.m_128437_("hexgrid", 10);
		// 61 rows is the cell count of the largest, size-5 board.
		if (rows.size() > 61)
			return invalid("Oversized research grid");
		var positions = new HashMap<String, ResearchHex>();
		var cells = new HashMap<ResearchHex, ResearchNote.Cell>();
		for (int index = 0; index < rows.size(); index++) {
			CompoundTag row = rows.m_128728_(index);
			if (!row.m_128425_("hexq", 1) || !row.m_128425_("hexr", 1)
					|| !row.m_128425_("type", 1))
				return invalid("Invalid cell fields at " + index);
			ResearchHex hex = new ResearchHex(row.m_128445_("hexq"), row.m_128445_("hexr"));
			// An empty aspect string means the cell has no aspect; any other aspect must exist in
			// the catalogue.
			String aspect = row.m_128461_("aspect");
			if (!aspect.isEmpty() && aspects.find(aspect).isEmpty())
				return invalid("Unknown aspect at " + index);
			try {
				ResearchNote.Cell cell = new ResearchNote.Cell(row.m_128445_("type"),
						aspect.isEmpty() ? null : aspect);
				// Rows are keyed by legacyKey, so a later row with the same key replaces the
				// earlier one instead of being reported.
				positions.put(hex.legacyKey(), hex);
				cells.put(hex, cell);
			} catch (IllegalArgumentException failure) {
				return invalid("Invalid cell at " + index);
			}
		}
		var grid = new LinkedHashMap<ResearchHex, ResearchNote.Cell>();
		// The grid order follows HashMap iteration over legacy keys, not the row order in the tag.
		positions.values().forEach(hex -> grid.put(hex, cells.get(hex)));
		try {
			return new ReadResult(Optional.of(new ResearchNote(source.m_128461_("key"), source.m_128451_("color"),
					source.m_128471_("complete"), source.m_128451_("copies"), grid, layoutSize)), List.of());
		} catch (IllegalArgumentException failure) {
			// The constructor's checks become a problem with its message, so corrupt data never
			// throws out of read.
			return invalid(failure.getMessage());
		}
	}

	private static ReadResult invalid(String reason) {
		return new ReadResult(Optional.empty(), List.of(reason));
	}
}
