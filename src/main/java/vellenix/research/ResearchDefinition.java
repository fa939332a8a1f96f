/*
 * Defines the immutable, validated description of one research entry, with nested value types for
 * cross-references, note seeds, flags, item stacks, icons, display placement and unlock triggers.
 * The canonical constructor copies every collection and rejects a malformed identity, mod id or
 * numeric value, so any instance that exists has already passed these checks. The shorter
 * constructors form a chain that fills the trailing components with empty defaults. The instance
 * methods answer flag and mirror questions, which decide whether an entry counts toward progress.
 */
package vellenix.research;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

import vellenix.aspect.recipe.RecipeAspectData;

/**
 * Collection components are copied in the compact constructor, so later changes to the caller's
 * maps, lists or sets do not reach this record.
 */
public record ResearchDefinition(
        String key,
        String category,
        Map<String, Integer> aspects,
        List<String> parents,
        List<String> hiddenParents,
        List<String> siblings,
        Set<Flag> flags,
        int complexity,
        int warp,
        Display display,
        Triggers triggers,
        List<String> parentsAny,
        NoteSeeds noteSeeds,
        Reference reference,
        Optional<ResearchNoteLayout> noteLayout,
        String modId,
        List<String> suggestedResearch
) {
    /**
     * Each shorter constructor delegates to the next longer one and supplies one default; this one
     * supplies an empty suggested-research list.
     */
    public ResearchDefinition(String key, String category, Map<String, Integer> aspects, List<String> parents,
            List<String> hiddenParents, List<String> siblings, Set<Flag> flags, int complexity, int warp,
            Display display, Triggers triggers, List<String> parentsAny, NoteSeeds noteSeeds, Reference reference,
            Optional<ResearchNoteLayout> noteLayout, String modId) {
        this(key, category, aspects, parents, hiddenParents, siblings, flags, complexity, warp, display, triggers,
                parentsAny, noteSeeds, reference, noteLayout, modId, List.of());
    }

    /**
     * Derives modId from the key through ResearchOrigins.namespace; that result must still match
     * the modId pattern checked below, or construction throws.
     */
    public ResearchDefinition(String key, String category, Map<String, Integer> aspects, List<String> parents,
            List<String> hiddenParents, List<String> siblings, Set<Flag> flags, int complexity, int warp,
            Display display, Triggers triggers, List<String> parentsAny, NoteSeeds noteSeeds, Reference reference,
            Optional<ResearchNoteLayout> noteLayout) {
        this(key, category, aspects, parents, hiddenParents, siblings, flags, complexity, warp, display, triggers,
                parentsAny, noteSeeds, reference, noteLayout, ResearchOrigins.namespace(key));
    }

    public ResearchDefinition(String key, String category, Map<String, Integer> aspects, List<String> parents,
            List<String> hiddenParents, List<String> siblings, Set<Flag> flags, int complexity, int warp,
            Display display, Triggers triggers, List<String> parentsAny, NoteSeeds noteSeeds, Reference reference) {
        this(key, category, aspects, parents, hiddenParents, siblings, flags, complexity, warp, display, triggers,
                parentsAny, noteSeeds, reference, Optional.empty());
    }

    public ResearchDefinition(String key, String category, Map<String, Integer> aspects, List<String> parents,
            List<String> hiddenParents, List<String> siblings, Set<Flag> flags, int complexity, int warp,
            Display display, Triggers triggers, List<String> parentsAny, NoteSeeds noteSeeds) {
        this(key, category, aspects, parents, hiddenParents, siblings, flags, complexity, warp, display, triggers,
                parentsAny, noteSeeds, Reference.EMPTY);
    }

    public ResearchDefinition(String key, String category, Map<String, Integer> aspects, List<String> parents,
            List<String> hiddenParents, List<String> siblings, Set<Flag> flags, int complexity, int warp,
            Display display, Triggers triggers, List<String> parentsAny) {
        this(key, category, aspects, parents, hiddenParents, siblings, flags, complexity, warp, display, triggers,
                parentsAny, NoteSeeds.EMPTY);
    }

    public ResearchDefinition(String key, String category, Map<String, Integer> aspects, List<String> parents,
            List<String> hiddenParents, List<String> siblings, Set<Flag> flags, int complexity, int warp,
            Display display, Triggers triggers) {
        this(key, category, aspects, parents, hiddenParents, siblings, flags, complexity, warp, display, triggers,
                List.of());
    }

    /**
     * Keys are limited to 128 characters drawn from letters, digits and _ : . / - and may not
     * contain "..". For example, "tc:alchemy/alumentum" is accepted, while "a..b" or "a b" is
     * rejected.
     */
    public ResearchDefinition {
        if (key == null || key.length() > 128 || key.contains("..") || !key.matches("[A-Za-z0-9_:./-]+")
                || category == null || category.isBlank()) {
            throw new IllegalArgumentException("Invalid research identity");
        }

        // The LinkedHashMap copy keeps the caller's aspect order and the wrapper blocks changes.
        // List.copyOf and Set.copyOf below throw on null elements, and Set.copyOf throws on
        // duplicates.
        aspects = Collections.unmodifiableMap(new LinkedHashMap<>(aspects));
        parents = List.copyOf(parents);
        hiddenParents = List.copyOf(hiddenParents);
        parentsAny = List.copyOf(parentsAny);
        siblings = List.copyOf(siblings);
        flags = Set.copyOf(flags);
        suggestedResearch = List.copyOf(suggestedResearch);
        Objects.requireNonNull(display);
        Objects.requireNonNull(triggers);
        Objects.requireNonNull(noteSeeds);
        Objects.requireNonNull(reference);
        Objects.requireNonNull(noteLayout);

        // Unlike the key, the source mod id allows only lowercase letters, digits, underscore, dot
        // and hyphen.
        if (modId == null || !modId.matches("[a-z0-9_.-]+")) {
            throw new IllegalArgumentException("Invalid research source modid");
        }

        // Complexity must lie in 0..3 inclusive; warp has no upper bound.
        if (complexity < 0 || complexity > 3 || warp < 0) {
            throw new IllegalArgumentException("Invalid research values");
        }
    }

    public boolean mirror() {
        return reference.target().isPresent();
    }

    public boolean tutorial() {
        return has(Flag.TUTORIAL);
    }

    /**
     * Mirrors and tutorial entries are both excluded, so an entry counts only when its reference
     * has no target and it lacks the TUTORIAL flag.
     */
    public boolean countsForProgress() {
        return !mirror() && !tutorial();
    }

    public boolean has(Flag flag) {
        return flags.contains(flag);
    }

    /**
     * A present target makes the owning entry a mirror. parentMirrors is copied immutably, which
     * rejects null keys or values.
     */
    public record Reference(Optional<String> target, Map<String, String> parentMirrors) {
        public static final Reference EMPTY = new Reference(Optional.empty(), Map.of());

        public Reference {
            Objects.requireNonNull(target);
            parentMirrors = Map.copyOf(parentMirrors);
        }
    }

    public record NoteSeeds(List<String> inner, List<String> negative) {
        public static final NoteSeeds EMPTY = new NoteSeeds(List.of(), List.of());

        public NoteSeeds {
            inner = List.copyOf(inner);
            negative = List.copyOf(negative);
        }

        public boolean empty() {
            return inner.isEmpty() && negative.isEmpty();
        }
    }

    public enum Flag {
        SPECIAL,
        SECONDARY,
        ROUND,
        STUB,
        VIRTUAL,
        CONCEALED,
        HIDDEN,
        LOST,
        AUTO_UNLOCK,
        TUTORIAL
    }

    /**
     * Portable researchable stack.
     */
    public record Stack(
            RecipeAspectData.Key key,
            int count,
            boolean damageable,
            Optional<String> nbt,
            Optional<String> ore
    ) {
        public Stack {
            Objects.requireNonNull(key);
            Objects.requireNonNull(nbt);
            Objects.requireNonNull(ore);
            // A count below one is rejected, so every stack names at least one item.
            if (count < 1) {
                throw new IllegalArgumentException("Research icon/trigger must contain an item");
            }
        }

        /**
         * Runs the stored string through LegacyStackNbt.read on each call; an absent string gives
         * an empty result.
         */
        public Optional<CompoundTag> tag() {
            return nbt.map(LegacyStackNbt::read);
        }
    }

    public record Icon(Optional<String> resource, Optional<Stack> item) {
        public Icon {
            Objects.requireNonNull(resource);
            Objects.requireNonNull(item);
            // Exactly one of texture and item must be present; both present and both absent are
            // rejected alike.
            if (resource.isPresent() == item.isPresent()) {
                throw new IllegalArgumentException("An icon needs one texture or item");
            }
        }
    }

    public record Display(
            int column,
            int row,
            Optional<String> iconResource,
            Optional<Stack> iconItem,
            int pageCount,
            List<Icon> icons
    ) {
        public Display(int column, int row, Optional<String> iconResource, Optional<Stack> iconItem, int pageCount) {
            this(column, row, iconResource, iconItem, pageCount, List.of());
        }

        public Display {
            Objects.requireNonNull(iconResource);
            Objects.requireNonNull(iconItem);
            icons = List.copyOf(icons);
            if (pageCount < 0) {
                throw new IllegalArgumentException("Negative page count");
            }
        }

        /**
         * A non-empty icons list takes priority and cycles one icon per second. With three icons,
         * 4500 ms gives 4500/1000 = 4 and floorMod(4, 3) = 1, the second icon; floorMod also keeps
         * negative times in range. Otherwise the item is preferred over the texture, and with
         * neither the result is empty.
         */
        public Optional<Icon> icon(long milliseconds) {
            if (!icons.isEmpty()) {
                return Optional.of(icons.get(Math.floorMod(milliseconds / 1000L, icons.size())));
            }
            return iconItem.isPresent()
                    ? Optional.of(new Icon(Optional.empty(), iconItem))
                    : iconResource.map(value -> new Icon(Optional.of(value), Optional.empty()));
        }
    }

    public record Triggers(
            Optional<List<Stack>> items,
            Optional<List<String>> entities,
            Optional<List<String>> aspects
    ) {
        /**
         * Absent Optionals stay absent and present lists are copied; each Optional must itself be
         * non-null because map is called on it.
         */
        public Triggers {
            items = items.map(List::copyOf);
            entities = entities.map(List::copyOf);
            aspects = aspects.map(List::copyOf);
        }

        /**
         * True when any of the three trigger kinds is declared, even as an empty list.
         */
        public boolean present() {
            return items.isPresent() || entities.isPresent() || aspects.isPresent();
        }
    }
}
