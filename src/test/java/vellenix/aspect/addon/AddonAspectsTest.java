/*
 * Boots the host with the test add-on mod loaded beside the mod. It checks that the aspects the
 * add-on defines join the shared catalog and the TCAspects registry under the add-on's namespace.
 * It also checks that validateNamespace lets an add-on define ids only in its own namespace or in
 * listed foreign ones, never thaumcraft's, and refuses malformed ids.
 */
package vellenix.aspect.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.data.AddonDefinitions;

class AddonAspectsTest {
    @Test
    void addonDefinitionsJoinTheCatalogUnderTheirOwnNamespace() {
        Main.boot();
        AspectCatalog catalog = TCAspects.catalog();
        // The add-on's compound takes part in combine like a bundled one: ignis and metallum give
        // aspectaddon:ferrum.
        assertEquals(catalog.require("aspectaddon:ferrum"),
            catalog.combine(catalog.require("ignis"), catalog.require("metallum")).orElseThrow());
        // A row whose mod condition fails is dropped before decoding.
        assertTrue(catalog.find("aspectaddon:absent").isEmpty());
        // Besides the catalog, the add-on aspect is also a key of the TCAspects registry.
        assertTrue(TCAspects.REGISTRY.get().containsKey(net.minecraft.resources.ResourceLocation.parse("aspectaddon:ferrum")));
    }

    @Test
    void addonsMayNotDefineIdsOutsideTheirNamespaceUnlessAliased() {
        AddonDefinitions.validateNamespace("aspectaddon", "aspectaddon:x", Set.of());
        // A foreign id is allowed only when it appears in the set passed as the third argument.
        AddonDefinitions.validateNamespace("aspectaddon", "other:x", Set.of("other:x"));
        assertThrows(IllegalArgumentException.class, () -> AddonDefinitions.validateNamespace("aspectaddon", "other:x", Set.of()));
        // Even when listed, an id in the thaumcraft namespace is refused.
        assertThrows(IllegalArgumentException.class,
            () -> AddonDefinitions.validateNamespace("aspectaddon", "thaumcraft:x", Set.of("thaumcraft:x")));
        // An id with a capital and a space is refused.
        assertThrows(IllegalArgumentException.class, () -> AddonDefinitions.validateNamespace("aspectaddon", "Bad Id", Set.of()));
    }
}
