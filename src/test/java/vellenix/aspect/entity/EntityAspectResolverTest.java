/*
 * Tests entity aspect data without booting the host, using a six-aspect catalog and two JSON
 * documents. Rules give each entity its base aspects and legacy name; contributions add aspects to
 * the listed entities while a named fact holds. EntityAspectJson and EntityAspectContributions
 * decode the JSON; the decoded data then feeds EditorEntityDefaults for previews and
 * EntityAspectResolver for concrete entity facts. The existence predicate EXISTING decides which
 * contribution targets survive decoding.
 */
package vellenix.aspect.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.editor.EditorEntityDefaults;
import vellenix.aspect.sync.AspectDataSet;

class EntityAspectResolverTest {
    /**
     * Six aspects with no components, enough for every tag the rules and contributions below name.
     */
    private static final AspectCatalog CATALOG = new AspectCatalog(List.of(aspect("humanus"), aspect("mortuus"),
        aspect("victus"), aspect("ignis"), aspect("potentia"), aspect("metallum")));

    private static Aspect aspect(String tag) {
        return new Aspect(tag, 0, List.of(), "f", 771, null);
    }

    private static JsonObject json(String text) {
        // Single quotes are turned into double quotes so the JSON can be written in Java strings
        // without escapes; no value here may contain an apostrophe.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /**
     * Three rules; only the golem rule adds a golem_material, IRON.
     */
    private static final String RULES = "{'format':1,'entries':["
        + "{'entity':'minecraft:zombie','legacy_name':'Zombie','aspects':[{'aspect':'mortuus','amount':2},{'aspect':'humanus','amount':1}]},"
        + "{'entity':'minecraft:creeper','legacy_name':'Creeper','aspects':[{'aspect':'ignis','amount':2}]},"
        + "{'entity':'thaumcraft:golem','legacy_name':'Golem','golem_material':'IRON','aspects':[{'aspect':'metallum','amount':4}]}]}";
    /**
     * The last entry names no when, and its only target othermod:ghoul is not in EXISTING.
     */
    private static final String CONTRIBUTIONS = "{'format':1,'entries':["
        + "{'entities':['minecraft:zombie'],'when':'living','aspects':[{'aspect':'victus','amount':1}]},"
        + "{'entities':['minecraft:zombie'],'when':'burning','aspects':[{'aspect':'ignis','amount':3}]},"
        + "{'entities':['minecraft:creeper','othermod:ghoul'],'when':'powered','aspects':[{'aspect':'potentia','amount':4}]},"
        + "{'entities':['othermod:ghoul'],'aspects':[{'aspect':'mortuus','amount':9}]}]}";
    /**
     * Known entity ids; othermod:ghoul is deliberately absent, so contributions naming it lose
     * that target.
     */
    private static final Set<String> EXISTING = Set.of("minecraft:zombie", "minecraft:creeper", "thaumcraft:golem");

    @Test
    void editorPreviewResolvesRulesWithContributionsFromTheDataSet() {
        // Files are keyed by directory name and then file id, the same way tests elsewhere read
        // the server's current data set.
        var files = new AspectDataSet(Map.of(
            "entity_aspects", Map.of(ResourceLocation.parse("thaumcraft:ai_generated"), json(RULES)),
            "entity_aspect_contributions", Map.of(ResourceLocation.parse("thaumcraft:mobs"), json(CONTRIBUTIONS))));
        var editor = new EditorEntityDefaults(files, CATALOG, EXISTING::contains);

        // No rule names the player, yet the preview gives 4 humanus, so the editor supplies a
        // value of its own for it.
        assertEquals(Map.of(CATALOG.require("humanus"), 4), editor.preview("minecraft:player").orElseThrow().view());
        // The preview entity is living and not burning, so only the living contribution is added.
        assertEquals(Map.of(CATALOG.require("mortuus"), 2, CATALOG.require("humanus"), 1, CATALOG.require("victus"), 1),
            editor.preview("minecraft:zombie").orElseThrow().view());
        // The only golem rule wants iron, not the preview's wood: the first rule naming it is used.
        assertEquals(Map.of(CATALOG.require("metallum"), 4), editor.preview("thaumcraft:golem").orElseThrow().view());
        // An entity with no rule and no editor value previews as empty.
        assertTrue(editor.preview("minecraft:pig").isEmpty());
        // researchRules holds the three decoded RULES entries.
        assertEquals(3, editor.researchRules().size());
    }

    @Test
    void decodeRefusesOtherFormatsAndMistypedRows() {
        // Only format 1 is accepted.
        assertThrows(IllegalArgumentException.class, () -> EntityAspectJson.decode(json(RULES.replace("'format':1", "'format':2"))));
        // An amount given as a string is refused rather than converted to a number.
        assertThrows(IllegalArgumentException.class, () -> EntityAspectJson.decode(json(RULES.replace("'amount':4", "'amount':'4'"))));
        // legacy_name is required on every rule.
        assertThrows(IllegalArgumentException.class, () -> EntityAspectJson.decode(json(RULES.replace("'legacy_name':'Creeper',", ""))));
        // An unknown when value is refused.
        assertThrows(IllegalArgumentException.class,
            () -> EntityAspectContributions.decode(json(CONTRIBUTIONS.replace("'burning'", "'wet'")), EXISTING::contains));
    }

    @Test
    void contributionsDropAbsentTargetsAndApplyOnlyWhileTheirFactHolds() {
        var entries = EntityAspectContributions.decode(json(CONTRIBUTIONS), EXISTING::contains);
        // Four entries go in and three come out: the entry whose only target is the absent ghoul
        // is dropped whole.
        assertEquals(3, entries.size());
        // The powered entry keeps its known target, creeper, and loses the ghoul.
        assertEquals(List.of("minecraft:creeper"), entries.get(2).entities());
        var resolver = new EntityAspectResolver(EntityAspectJson.decode(json(RULES)), CATALOG,
            new EntityAspectContributions(entries, CATALOG));

        // These facts differ from the plain ones below only in the sixth argument, which is what
        // turns on the powered contribution.
        var charged = resolver.resolve(new EntityFacts("minecraft:creeper", null, false, false, false, true, true, 0, null)).orElseThrow();
        // 2 ignis come from the creeper rule and 4 potentia from the powered contribution.
        assertEquals(Map.of(CATALOG.require("ignis"), 2, CATALOG.require("potentia"), 4), charged.aspects().view());
        // The same identity string research requirements hash for a powered creeper.
        assertEquals("CreeperPOWERED".hashCode(), charged.scanHash());
        var plain = resolver.resolve(new EntityFacts("minecraft:creeper", null, false, false, false, false, true, 0, null)).orElseThrow();
        // Without that fact only the rule's 2 ignis are left.
        assertEquals(Map.of(CATALOG.require("ignis"), 2), plain.aspects().view());
    }
}
