/*
 * Checks ResearchAspectSearch.filter over the whole aspect catalog. The query is trimmed and
 * case-folded, names come from the supplied function and are compared by the supplied matcher, the
 * mode argument decides whether translated names count, and a leading tilde widens the result to
 * related aspects.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;

class ResearchAspectSearchTest {
    @Test
    void searchMatchesNamesByPrefixAndATildeAddsRelatedAspects() {
        Main.boot();
        AspectCatalog catalog = TCAspects.catalog();
        List<Aspect> visible = catalog.all();
        Aspect ignis = catalog.require("ignis");
        // " IGN " finds only ignis, so the surrounding spaces are dropped and the upper-case query
        // still matches the lower-case tag.
        assertEquals(List.of(ignis), ResearchAspectSearch.filter(visible, catalog, " IGN ", 2, Aspect::tag, String::contains));
        // Translated names match by substring, and mode 0 leaves them out.
        assertEquals(List.of(catalog.require("aqua")), ResearchAspectSearch.filter(visible, catalog, "wat", 1,
                aspect -> aspect.tag().equals("aqua") ? "water" : "", String::contains));
        assertTrue(ResearchAspectSearch.filter(visible, catalog, "wat", 0,
                aspect -> aspect.tag().equals("aqua") ? "water" : "", String::contains).isEmpty());
        // "~ignis" returns ignis plus at least one other aspect, and each of those others is
        // related to ignis according to areRelated.
        List<Aspect> related = ResearchAspectSearch.filter(visible, catalog, "~ignis", 2, Aspect::tag, String::contains);
        assertTrue(related.contains(ignis) && related.size() > 1
                && related.stream().allMatch(aspect -> aspect == ignis || catalog.areRelated(aspect, ignis)));
    }
}
