/*
 * Builds an entity aspect resolver from the editor's data set so the editor can show default
 * aspects for an entity id without a live entity. The constructor decodes every file in the
 * entity_aspects and entity_aspect_contributions directories into rules and contribution entries.
 * preview then asks that resolver using a fixed set of facts. If that gives nothing, it falls back
 * to the first raw rule for the id.
 */
package vellenix.aspect.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.entity.EntityAspectContributions;
import vellenix.aspect.entity.EntityAspectJson;
import vellenix.aspect.entity.EntityAspectResolver;
import vellenix.aspect.entity.EntityAspectRule;
import vellenix.aspect.entity.EntityFacts;
import vellenix.aspect.sync.AspectDataSet;

public class EditorEntityDefaults {
    private final EntityAspectResolver resolver; private final AspectCatalog catalog;
    public EditorEntityDefaults(AspectDataSet files, AspectCatalog catalog, Predicate<String> exists) {
        this.catalog = catalog;
        var rules = new ArrayList<EntityAspectRule>();
        files.directory("entity_aspects").values().forEach(json -> rules.addAll(EntityAspectJson.decode(json)));
        var contributions = new ArrayList<EntityAspectContributions.Entry>();
        // Only contribution files get the exists predicate; rule files from entity_aspects are
        // decoded without it.
        files.directory("entity_aspect_contributions").values().forEach(json -> contributions.addAll(EntityAspectContributions.decode(json.getAsJsonObject(), exists)));
        resolver = new EntityAspectResolver(rules, catalog, new EntityAspectContributions(contributions, catalog));
    }
    public Optional<AspectAmounts> preview(String id) {
        // The player id returns humanus 4 directly and never reaches the resolver or the rule
        // files.
        if (id.equals("minecraft:player")) return Optional.of(new AspectAmounts().add(catalog.require("humanus"), 4));
        var facts = new EntityFacts(id, null, false, false, false, false, true, 0, "WOOD");
        var result = resolver.resolve(facts);
        if (result.isPresent()) return result.map(EntityAspectResolver.Result::aspects);
        // When resolution is empty, the first rule whose entity equals id, in directory iteration
        // order, supplies its amounts; if no rule matches, the result is empty.
        return resolver.rules().stream().filter(r -> r.entity().equals(id)).findFirst().map(r -> r.amounts(catalog));
    }
    public List<EntityAspectRule> researchRules() { return resolver.rules(); }
}
