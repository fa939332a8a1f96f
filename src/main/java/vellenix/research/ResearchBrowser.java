/*
 * Builds what a research browser shows a player for one category: the visible nodes with their
 * state and frame, the links between them, pan bounds, and which node lies under a mouse point.
 * What is visible depends on the enabled predicate, applied to both an entry and its catalog
 * original, and on completion markers in PlayerKnowledge, where "@"-prefixed keys count as clues.
 * It also depends on entry flags, the creative supplier and a single located key set by
 * revealLocation. The ELDRITCH category and its links stay closed until ELDRITCHMINOR is complete.
 * Viewport size feeds both the bounds from project and the hit test in View.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import thaumcraft.api.research.ResearchCategories;

public class ResearchBrowser {
	public enum State { COMPLETE, AVAILABLE, LOCKED }
	public enum Frame { NORMAL(0), ROUND(54), HIDDEN(86), PURCHASE(110), HIDDEN_PURCHASE(230); private final int u; Frame(int u) { this.u = u; } public int u() { return u; } }
	public enum LinkKind { PARENT, SIBLING }
	public enum LinkState { COMPLETE, TARGET_COMPLETE, INCOMPLETE }
	/**
	 * research is the entry as placed in the category, and original is its catalog original.
	 * forcedHidden is set when the node appears only because it is located or the player is in
	 * creative.
	 */
	public record Node(ResearchDefinition research, int x, int y, State state, boolean prerequisites, Frame frame, boolean forcedHidden, ResearchDefinition original) {
		public Node(ResearchDefinition research, int x, int y, State state, boolean prerequisites, Frame frame, boolean forcedHidden) { this(research, x, y, state, prerequisites, frame, forcedHidden, research); }
		public Node(ResearchDefinition research, int x, int y, State state, boolean prerequisites, Frame frame) { this(research, x, y, state, prerequisites, frame, false); }
		/**
		 * The prerequisites field holds prerequisites-and-discovered, so a located but
		 * undiscovered node always has a locked icon.
		 */
		public boolean iconLocked() { return state != State.COMPLETE && !prerequisites; }
	}
	/**
	 * Coordinates are grid cell times spacing plus 11, which is the centre of a node's 22-pixel
	 * box.
	 */
	public record Link(String source, String target, int x, int y, int targetX, int targetY, LinkKind kind, LinkState state) {}
	public record Bounds(int minX, int minY, int maxXExclusive, int maxYExclusive) {
		/**
		 * If the range is empty the midpoint is returned, e.g. min 10 and maxExclusive 5 give 7.0.
		 * Otherwise the value is clamped to the range from min to maxExclusive-1.
		 */
		public double clampX(double x) { return maxXExclusive <= minX ? (minX + maxXExclusive - 1) / 2.0 : Math.min(maxXExclusive - 1, Math.max(minX, x)); }
		public double clampY(double y) { return maxYExclusive <= minY ? (minY + maxYExclusive - 1) / 2.0 : Math.min(maxYExclusive - 1, Math.max(minY, y)); }
	}
	public record View(ResearchCatalog.Category category, Bounds bounds, List<Node> nodes, List<Link> links, int viewportWidth, int viewportHeight) {
		/**
		 * Both lists are copied, so later changes to the caller's lists do not reach the view.
		 */
		public View { nodes = List.copyOf(nodes); links = List.copyOf(links); }
		public View(ResearchCatalog.Category category, Bounds bounds, List<Node> nodes, List<Link> links) { this(category, bounds, nodes, links, 224, 196); }
		/**
		 * The pan is clamped and then floored. Each node's box spans 23 by 23 inclusive (x to
		 * x+22), and the last matching node in list order wins overlaps. For example, a node at x
		 * 48 with pan 40 sits at screen x 8 and is hit for mouseX from 8 to 30.
		 */
		public Optional<Node> hit(double mouseX, double mouseY, double panX, double panY) {
			if (mouseX < 0 || mouseY < 0 || mouseX >= viewportWidth || mouseY >= viewportHeight) return Optional.empty();
			int offsetX = (int) Math.floor(bounds.clampX(panX));
			int offsetY = (int) Math.floor(bounds.clampY(panY));
			Node found = null;
			for (Node node : nodes) {
				int x = node.x() - offsetX;
				int y = node.y() - offsetY;
				if (mouseX >= x && mouseX <= x + 22 && mouseY >= y && mouseY <= y + 22)
					found = node;
			}
			return Optional.ofNullable(found);
		}
	}

	private final ResearchCatalog catalog;
	private final Predicate<ResearchDefinition> enabled;
	private final BooleanSupplier creative;
	/**
	 * Holds the key from the last successful revealLocation; only one research is located at a
	 * time.
	 */
	private String located = "";
	private int viewportWidth = 224;
	private int viewportHeight = 196;

	/**
	 * Sizes below 1 are raised to 1.
	 */
	public void viewport(int width, int height) { viewportWidth = Math.max(1, width); viewportHeight = Math.max(1, height); }
	/**
	 * Both the entry and its original must pass enabled; on success the previous location is
	 * replaced.
	 */
	public boolean revealLocation(String research) { if (catalog.find(research).filter(enabled).filter(e -> enabled.test(catalog.original(research))).isEmpty()) return false; located = research; return true; }
	/**
	 * Adds two checks to revealLocation's: knowledge must be non-null, and an original in ELDRITCH
	 * requires ELDRITCHMINOR to be complete.
	 */
	public boolean canLocate(PlayerKnowledge knowledge, String research) { return knowledge != null && catalog.find(research).filter(enabled).filter(e -> enabled.test(catalog.original(research))).filter(e -> !catalog.original(research).category().equals("ELDRITCH") || complete(knowledge, "ELDRITCHMINOR")).isPresent(); }
	public boolean tutorial(String research) { return catalog.find(research).filter(enabled).map(ResearchDefinition::tutorial).orElse(false); }
	private boolean located(ResearchDefinition entry) { return entry.key().equals(located); }

	public ResearchBrowser(ResearchCatalog catalog, Predicate<ResearchDefinition> enabled) {
		this(catalog, enabled, () -> false);
	}

	public ResearchBrowser(ResearchCatalog catalog, Predicate<ResearchDefinition> enabled, BooleanSupplier creative) {
		this.catalog = Objects.requireNonNull(catalog);
		this.enabled = Objects.requireNonNull(enabled);
		this.creative = Objects.requireNonNull(creative);
	}

	/**
	 * ELDRITCH is listed only in creative, once ELDRITCHMINOR is complete, or when one of its
	 * research entries is the located one. Creative is tested first, so it short-circuits the
	 * knowledge checks.
	 */
	public List<ResearchCatalog.Category> categories(PlayerKnowledge knowledge) {
		return catalog.categories().stream()
			.filter(category -> creative.getAsBoolean() || !category.key().equals("ELDRITCH")
				|| complete(knowledge, "ELDRITCHMINOR")
				|| category.research().stream().anyMatch(this::located))
			.toList();
	}

	/**
	 * Difficulty must be -1, 0 or 1. A category that categories() filters out yields empty, just
	 * like an unknown key.
	 */
	public Optional<View> view(PlayerKnowledge knowledge, String category, int difficulty) {
		if (difficulty < -1 || difficulty > 1) throw new IllegalArgumentException("Invalid research difficulty");
		return categories(knowledge).stream().filter(candidate -> candidate.key().equals(category)).findFirst()
			.map(candidate -> project(knowledge, candidate, difficulty));
	}

	private View project(PlayerKnowledge knowledge, ResearchCatalog.Category category, int difficulty) {
		ArrayList<Node> nodes = new ArrayList<>();
		ArrayList<Link> links = new ArrayList<>();
		// The extremes start at 0, so the bounds always include grid cell 0,0. They also grow for
		// every enabled entry, shown as a node or not.
		int minX = 0, maxX = 0, minY = 0, maxY = 0;
		int spacing = spacing(category.key());
		for (ResearchDefinition entry : category.research()) {
			if (!enabled.test(entry) || !enabled.test(catalog.original(entry.key())))
				continue;
			ResearchDefinition original = catalog.original(entry.key());
			int column = entry.display().column(), row = entry.display().row();
			minX = Math.min(minX, column); maxX = Math.max(maxX, column); minY = Math.min(minY, row); maxY = Math.max(maxY, row);
			boolean complete = complete(knowledge, original.key());
			boolean prerequisites = prerequisites(knowledge, original);
			// Since && binds tighter than ||, a tutorial original is always discovered. Otherwise
			// the entry needs the ELDRITCH gate and no VIRTUAL flag. It must also be complete,
			// have a clue, or lack LOST and HIDDEN while being either not CONCEALED or revealed.
			boolean discovered = original.tutorial() && enabled.test(entry) || (!category.key().equals("ELDRITCH") || complete(knowledge, "ELDRITCHMINOR"))
				&& enabled.test(entry) && !entry.has(ResearchDefinition.Flag.VIRTUAL)
				&& (complete || clue(knowledge, entry) || !entry.has(ResearchDefinition.Flag.LOST)
					&& !entry.has(ResearchDefinition.Flag.HIDDEN) && (!entry.has(ResearchDefinition.Flag.CONCEALED) || revealed(knowledge, entry)));
			// A node is shown when discovered, when located, or in creative for any non-virtual
			// entry.
			if (discovered || located(entry) || creative.getAsBoolean() && !entry.has(ResearchDefinition.Flag.VIRTUAL)) {
				// An undiscovered entry is LOCKED even when its prerequisites are met; completion
				// overrides both.
				State state = complete ? State.COMPLETE : !discovered ? State.LOCKED : prerequisites ? State.AVAILABLE : State.LOCKED;
				boolean available = prerequisites && discovered;
				nodes.add(new Node(entry, column * spacing, row * spacing, state, available, frame(original, difficulty), !discovered, original));
			}
			// Links are attempted for every enabled entry, even one with no node; addLink applies
			// its own visibility rules.
			for (String parent : entry.parents()) addLink(knowledge, entry, parent, LinkKind.PARENT, links);
			for (String parent : entry.parentsAny()) addLink(knowledge, entry, parent, LinkKind.PARENT, links);
			for (String sibling : entry.siblings()) addLink(knowledge, entry, sibling, LinkKind.SIBLING, links);
		}
		// Any viewport larger than 224 by 196 moves the pan range back by half the extra, as the
		// navigation moves the pan, so the same centre stays in view. For example, a width of 324
		// gives expandX 50.
		int expandX = (viewportWidth - 224) / 2, expandY = (viewportHeight - 196) / 2;
		// For example, TUTORIAL (spacing 12) with columns 0 to 5 and rows 0 to 3 at the default
		// viewport gives bounds -85, -112, -52, -25.
		return new View(category, new Bounds(minX * spacing - 85 - expandX, minY * spacing - 112 - expandY, maxX * spacing - 112 - expandX, maxY * spacing - 61 - expandY), nodes, links, viewportWidth, viewportHeight);
	}
	private static int spacing(String category) { return category.equals("TUTORIAL") ? 12 : 24; }

	/**
	 * Target keys pass through the source's parentMirrors first. A sibling link is dropped when
	 * the target already lists the source as a parent, so that pair is drawn only as the target's
	 * parent link.
	 */
	private void addLink(PlayerKnowledge knowledge, ResearchDefinition source, String targetKey, LinkKind kind, List<Link> links) {
		if (source.category().equals("ELDRITCH") && !complete(knowledge, "ELDRITCHMINOR"))
			return;
		ResearchDefinition target = catalog.find(source.reference().parentMirrors().getOrDefault(targetKey, targetKey)).filter(enabled).orElse(null);
		if (target == null || !enabled.test(catalog.original(target.key())) || !target.category().equals(source.category()) || target.has(ResearchDefinition.Flag.VIRTUAL)
			|| kind == LinkKind.SIBLING && target.parents().contains(source.key()))
			return;
		// A complete source always draws COMPLETE, even if hidden. Otherwise a lost or hidden
		// source without a clue, or a concealed and unrevealed one, draws nothing. Next, a
		// complete target gives TARGET_COMPLETE, while a hidden target without a clue or a
		// concealed unrevealed one draws nothing.
		LinkState state;
		if (complete(knowledge, source.key()))
			state = LinkState.COMPLETE;
		else if ((source.has(ResearchDefinition.Flag.LOST) || source.has(ResearchDefinition.Flag.HIDDEN)) && !clue(knowledge, source)
			|| source.has(ResearchDefinition.Flag.CONCEALED) && !revealed(knowledge, source))
			return;
		else if (complete(knowledge, target.key()))
			state = LinkState.TARGET_COMPLETE;
		else if (target.has(ResearchDefinition.Flag.HIDDEN) && !clue(knowledge, target) || target.has(ResearchDefinition.Flag.CONCEALED) && !revealed(knowledge, target))
			return;
		else
			state = LinkState.INCOMPLETE;
		int spacing = spacing(source.category());
		links.add(new Link(source.key(), target.key(), source.display().column() * spacing + 11, source.display().row() * spacing + 11, target.display().column() * spacing + 11, target.display().row() * spacing + 11, kind, state));
	}

	/**
	 * Only parent and any-parent links are built, under the same rules as in project; a disabled
	 * source gives an empty list.
	 */
	public List<Link> prerequisiteLinks(PlayerKnowledge knowledge, ResearchDefinition source) {
		ArrayList<Link> links = new ArrayList<>();
		if (!enabled.test(source))
			return List.of();
		for (String parent : source.parents()) addLink(knowledge, source, parent, LinkKind.PARENT, links);
		for (String parent : source.parentsAny()) addLink(knowledge, source, parent, LinkKind.PARENT, links);
		return List.copyOf(links);
	}

	private boolean complete(PlayerKnowledge knowledge, String key) {
		// A key the catalog knows is looked up under its original's key; any other key, such as an
		// "@" clue marker, is looked up as given.
		return knowledge.researchMarkers().contains(catalog.find(key).map(e -> catalog.original(key).key()).orElse(key));
	}

	private boolean clue(PlayerKnowledge knowledge, ResearchDefinition entry) {
		return complete(knowledge, "@" + entry.key());
	}

	private boolean revealed(PlayerKnowledge knowledge, ResearchDefinition entry) {
		// Delegates to ResearchCategories.revealed, passing a completion lookup and this entry's
		// prerequisite result.
		return ResearchCategories.revealed(entry.key(), key -> complete(knowledge, key), prerequisites(knowledge, entry));
	}

	/**
	 * A completed entry always counts as meeting its prerequisites, and tutorial entries defer to
	 * a fresh ResearchRules. Otherwise every parent and hidden parent that exists and is enabled
	 * must be complete; missing or disabled ones are ignored. If parentsAny is non-empty, at least
	 * one of its keys must also be complete, and these keys are not filtered by enabled.
	 */
	private boolean prerequisites(PlayerKnowledge knowledge, ResearchDefinition entry) {
		if (complete(knowledge, entry.key()))
			return true;
		if (entry.tutorial())
			return new ResearchRules(catalog, enabled).prerequisites(knowledge, entry.key());
		return Stream.concat(entry.parents().stream(), entry.hiddenParents().stream())
				.filter(key -> catalog.find(key).filter(enabled).isPresent())
				.allMatch(key -> complete(knowledge, key))
				&& (entry.parentsAny().isEmpty() || entry.parentsAny().stream().anyMatch(key -> complete(knowledge, key)));
	}

	/**
	 * ROUND takes precedence over everything else. Difficulty -1 gives purchase frames to all
	 * entries, 0 only to SECONDARY ones, and 1 to none. HIDDEN selects the hidden variant of
	 * either frame.
	 */
	private static Frame frame(ResearchDefinition entry, int difficulty) {
		if (entry.has(ResearchDefinition.Flag.ROUND)) return Frame.ROUND;
		boolean purchase = difficulty == -1 || difficulty == 0 && entry.has(ResearchDefinition.Flag.SECONDARY);
		return entry.has(ResearchDefinition.Flag.HIDDEN) ? purchase ? Frame.HIDDEN_PURCHASE : Frame.HIDDEN : purchase ? Frame.PURCHASE : Frame.NORMAL;
	}
}
