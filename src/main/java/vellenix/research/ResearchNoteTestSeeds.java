package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

/**
 * Test controls for exercising large note layouts by adding extra seeds to
 * generated notes.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public class ResearchNoteTestSeeds {

	private static int negativeCount;
	private static int innerCount;

	// TEST-ONLY SEEDING API -------------------------------------------------

	/**
	 * Sets the number of additional negative and inner note seeds appended to each
	 * newly generated note.
	 */
	public static void set(int negative, int inner) {
		// 37 is 1+3*4*3, the number of cells inside a radius-4 ring, which is the largest radius
		// radius() grows to for these counts.
		if (negative < 0 || inner < 0 || negative > 32 || inner > 32 || negative + inner > 37)
			throw new IllegalArgumentException("Test seed counts must be 0..32 and total at most 37");
		negativeCount = negative;
		innerCount = inner;
	}

	/**
	 * Resets the counts so test seeds never carry into the next server session.
	 */
	@SubscribeEvent
	public static void stopped(ServerStoppedEvent event) {
		set(0, 0);
	}

	// TEST-ONLY APPLICATION ------------------------------------------------

	public static boolean enabled() {
		return negativeCount != 0 || innerCount != 0;
	}

	/** Adds test-only seeds where the supplied RNG stream selects their aspects. */
	public static ResearchDefinition apply(ResearchDefinition base, AspectCatalog catalog, IntUnaryOperator random) {
		// Mirror entries and authored layouts are left untouched.
		if (!enabled() || base.mirror() || base.noteLayout().isPresent())
			return base;
		// Sorting makes the same random values pick the same aspects whatever order the catalog
		// returns. random must return an index in 0..size-1.
		List<String> tags = catalog.all().stream().map(Aspect::tag).sorted().toList();
		if (tags.isEmpty())
			return base;
		var inner = new ArrayList<>(base.noteSeeds().inner());
		var negative = new ArrayList<>(base.noteSeeds().negative());
		// Inner seeds draw from the stream before negative ones, so changing this order changes
		// which aspects a given seed gets.
		for (int i = 0; i < innerCount; i++)
			inner.add(tags.get(random.applyAsInt(tags.size())));
		for (int i = 0; i < negativeCount; i++)
			negative.add(tags.get(random.applyAsInt(tags.size())));
		return new ResearchDefinition(base.key(), base.category(), base.aspects(), base.parents(), base.hiddenParents(),
				base.siblings(), base.flags(), base.complexity(), base.warp(), base.display(), base.triggers(),
				base.parentsAny(), new ResearchDefinition.NoteSeeds(inner, negative), base.reference());
	}

	/** Returns the smallest radius capable of accommodating the test seeds. */
	public static int radius(ResearchDefinition definition) {
		int radius = Math.max(1, definition.complexity()) + 1;
		if (!enabled())
			return radius;
		int count = definition.noteSeeds().inner().size() + definition.noteSeeds().negative().size();
		// Grows until the cells strictly inside the ring, 1+3*r*(r-1), can hold every inner and
		// negative seed. For example, 20 seeds need radius 4 because radius 3 holds only 19.
		while (1 + 3 * (radius - 1) * radius < count)
			radius++;
		return radius;
	}
}
