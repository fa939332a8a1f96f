/*
 * Checks AspectCatalog and AspectAmounts. One test uses the catalog the booted host builds from
 * bundled data: lookup, combining two aspects and reducing compounds to primals under both
 * reduction modes. The others build small catalogs from bare aspects to cover the constructor's
 * refusals, cycles when they are allowed and alias lookup, and check that amounts stay unchanged
 * when an addition would overflow.
 */
package vellenix.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

class AspectCatalogTest {
    /**
     * Only the tag and the component tags vary between test aspects; every other constructor
     * argument is the same fixed value.
     */
    private static Aspect aspect(String tag, String... components) {
        return new Aspect(tag, 0, List.of(components), "f", 771, null);
    }

    @Test
    void bootedCatalogHoldsBundledAspectsAndReducesCompoundsToPrimals() {
        Main.boot();
        AspectCatalog catalog = TCAspects.catalog();
        // The bundled data defines exactly six primals.
        assertEquals(6, catalog.primals().size());
        assertTrue(catalog.find("praecantatio").isPresent());
        assertEquals(catalog.require("perditio"), TCAspects.get(LegacyAspect.ENTROPY));
        Aspect lux = catalog.require("lux");
        // combine looks up the compound whose components are the two given aspects, here ignis and
        // aer giving lux.
        assertEquals(lux, catalog.combine(catalog.require("ignis"), catalog.require("aer")).orElseThrow());
        // metallum = terra + vitreus, vitreus = terra + ordo.
        AspectAmounts primals = catalog.toPrimals(new AspectAmounts().add(catalog.require("metallum"), 3),
            AspectCatalog.Reduction.SUM);
        // SUM adds along every path: 3 terra straight from metallum plus 3 more through vitreus
        // makes 6 terra, and vitreus adds 3 ordo.
        assertEquals(Map.of(catalog.require("terra"), 6, catalog.require("ordo"), 3), primals.view());
        AspectAmounts highest = catalog.toPrimals(new AspectAmounts().add(catalog.require("metallum"), 3),
            AspectCatalog.Reduction.MAXIMUM);
        // MAXIMUM keeps the largest single contribution per primal instead of adding them, so
        // terra is 3 here, not 6.
        assertEquals(3, highest.amount(catalog.require("terra")));
    }

    @Test
    void catalogRefusesDuplicatesUnknownComponentsCyclesAndAliasLoops() {
        // Two aspects with the same tag are refused.
        assertThrows(IllegalArgumentException.class, () -> new AspectCatalog(List.of(aspect("a"), aspect("a"))));
        // b names a component c that is not in the list.
        assertThrows(IllegalArgumentException.class, () -> new AspectCatalog(List.of(aspect("a"), aspect("b", "a", "c"))));
        List<Aspect> cyclic = List.of(aspect("a"), aspect("b", "a", "c"), aspect("c", "a", "b"));
        // b and c name each other as components, so this two-argument constructor refuses the
        // cycle.
        assertThrows(IllegalArgumentException.class, () -> new AspectCatalog(cyclic));
        // With the second argument true the same cycle is accepted; the third argument is the
        // alias map, empty here.
        AspectCatalog allowed = new AspectCatalog(cyclic, true, Map.of());
        // Even with the b/c cycle, reducing one b ends at 1 of the primal a under MAXIMUM, so the
        // reduction does not loop forever.
        assertEquals(1, allowed.toPrimals(new AspectAmounts().add(allowed.require("b"), 1),
            AspectCatalog.Reduction.MAXIMUM).amount(allowed.require("a")));
        // Aliases that point at each other are refused, even though a and b are also real tags.
        assertThrows(IllegalArgumentException.class,
            () -> new AspectCatalog(List.of(aspect("a"), aspect("b")), false, Map.of("a", "b", "b", "a")));
        AspectCatalog aliased = new AspectCatalog(List.of(aspect("a"), aspect("b")), false, Map.of("old", "a"));
        // An alias whose target is not a tag is refused.
        assertThrows(IllegalArgumentException.class,
            () -> new AspectCatalog(List.of(aspect("a")), false, Map.of("old", "missing")));
        // require follows an alias to its target aspect.
        assertEquals("a", aliased.require("old").tag());
    }

    @Test
    void amountsKeepOrderAndStayUnchangedOnOverflow() {
        Aspect a = aspect("a");
        Aspect b = aspect("b");
        AspectAmounts amounts = new AspectAmounts().add(a, 2).add(b, Integer.MAX_VALUE);
        // Adding 1 b to Integer.MAX_VALUE would overflow, so the whole addition throws.
        assertThrows(ArithmeticException.class, () -> amounts.add(new AspectAmounts().add(a, 1).add(b, 1)));
        // a is still 2 after the failed add, even though its own part could have been added.
        assertEquals(2, amounts.amount(a));
        // reduce returns false when asked for more than is held.
        assertFalse(amounts.reduce(a, 3));
        assertTrue(amounts.reduce(a, 2));
        // Reducing a to zero still leaves it contained; only remove drops the entry, as the next
        // two lines show for b.
        assertTrue(amounts.contains(a));
        amounts.remove(b, Integer.MAX_VALUE);
        assertFalse(amounts.contains(b));
        // byAmount lists the aspects still held, and after b's removal only a is left.
        assertEquals(List.of(a), amounts.merge(a, 5).byAmount());
    }
}
