/*
 * Filters a visible aspect list against a typed query, matching display names, translated names or
 * both depending on mode, and narrowing to exact matches whenever there are any.
 */
package vellenix.research;

import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;
import java.util.function.Function;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

/** Filters aspects by original or translated name; a leading '~' also keeps aspects related to the matches. */
public class ResearchAspectSearch {
    public static List<Aspect> filter(List<Aspect> visible, AspectCatalog catalog, String input, int mode,
            Function<Aspect, String> translated, BiPredicate<String, String> translatedMatcher) {
        String search = input.strip().toLowerCase(Locale.ROOT);
        if (search.isEmpty()) return visible;
        boolean related = search.startsWith("~"); String term = related ? search.substring(1) : search;
        if (term.isEmpty()) return visible;
        // Terms made only of the letters a–z match display-name prefixes; any other term matches a
        // substring.
        boolean latin = term.chars().allMatch(c -> c >= 'a' && c <= 'z');
        // A related search takes its seeds from the whole catalog, so a hidden aspect can still
        // bring in its visible relatives.
        var base = related ? catalog.all() : visible;
        var matches = base.stream().filter(aspect -> {
            String name = aspect.displayName().toLowerCase(Locale.ROOT);
            // Mode 0 checks only display names and mode 1 only translated names; any other value
            // checks both.
            boolean english = mode != 1 && (latin ? name.startsWith(term) : name.contains(term));
            boolean local = mode != 0 && translatedMatcher.test(translated.apply(aspect), term);
            return english || local;
        }).toList();
        var exact = matches.stream().filter(aspect -> mode != 1 && aspect.displayName().equalsIgnoreCase(term)
            || mode != 0 && translated.apply(aspect).strip().equalsIgnoreCase(term)).toList();
        var selected = exact.isEmpty() ? matches : exact;
        // The result is always a subset of visible and keeps its order.
        return visible.stream().filter(aspect -> related ? selected.stream().anyMatch(seed -> aspect.equals(seed) || catalog.areRelated(aspect, seed)) : selected.contains(aspect)).toList();
    }
}
