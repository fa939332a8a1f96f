package vellenix.aspect.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.StringRepresentable;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.VariantHolder;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.aspect.TCAspects;
import vellenix.aspect.sync.ServerAspectData;

/**
 * The server's entity aspects: rules from the entity_aspects data directory and contributions from
 * entity_aspect_contributions, resolved against what a live entity shows.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class EntityAspects {
    private static final String RULES = "entity_aspects";
    private static final String CONTRIBUTIONS = "entity_aspect_contributions";

    /** Each directory reloads on its own, so the last decode of each is kept to rebuild from. */
    private static List<EntityAspectRule> rules = List.of();
    /**
     * Both lists are read and replaced only while Reload holds the EntityAspects class lock, so
     * the two listeners never rebuild from a half-updated pair.
     */
    private static List<EntityAspectContributions.Entry> contributions = List.of();
    /** Volatile so readers see a rebuilt resolver whole; null until the first reload. */
    private static volatile EntityAspectResolver resolver;

    private EntityAspects() {}

    @SubscribeEvent
    public static void addReloadListeners(AddReloadListenerEvent event) {
        // Each listener pairs its fresh decode with the other directory's last decode. Until the
        // other directory loads, that side is still empty.
        event.addListener(new Reload(RULES, files -> {
            var decoded = new ArrayList<EntityAspectRule>();
            // A throw here skips install, so the previous resolver and lists stay in place.
            files.forEach(json -> decoded.addAll(EntityAspectJson.decode(json)));
            install(decoded, contributions);
        }));
        event.addListener(new Reload(CONTRIBUTIONS, files -> {
            var decoded = new ArrayList<EntityAspectContributions.Entry>();
            // A file whose root is not an object throws here and is treated like any other bad
            // file.
            files.forEach(json -> decoded.addAll(EntityAspectContributions.decode(json.getAsJsonObject(), EntityAspects::registered)));
            install(rules, decoded);
        }));
    }

    public static EntityAspectResolver resolver() {
        // Read once, so the null check and the return see the same resolver even if a reload swaps
        // it in between.
        var current = resolver;
        // Fails loudly rather than resolving nothing, so a caller running before the first reload
        // is noticed.
        if (current == null) throw new IllegalStateException("Entity aspect data has not loaded");
        return current;
    }

    public static Optional<EntityAspectResolver.Result> resolve(Entity entity) {
        return resolver().resolve(facts(entity));
    }

    /** The legacy name of the rule the entity resolves by; research clues are keyed by it. */
    public static Optional<String> legacyName(Entity entity) {
        // Uses the same rule lookup as resolve, so this name belongs to the rule whose hash
        // resolve reports.
        return resolver().rule(facts(entity)).map(EntityAspectRule::legacyName);
    }

    /**
     * Arguments follow EntityFacts' order: the registry key string is matched against rule.entity,
     * and the last three fill living, fireTicks and material.
     */
    static EntityFacts facts(Entity entity) {
        // A creeper flashes from the moment it swells or is lit until it blows.
        boolean flashing = entity instanceof Creeper creeper && (creeper.m_32310_() > 0 || creeper.m_32311_());
        // No golem is in the build yet, so no entity has a golem material.
        return new EntityFacts(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString(), variant(entity),
            entity instanceof LivingEntity living && living.m_6162_(), entity instanceof ZombieVillager, flashing,
            entity instanceof Creeper creeper && creeper.m_7090_(), entity.m_6084_(), entity.m_20094_(), null);
    }

    /** The variant's saved name; null for entities without variants and variants without a name. */
    private static String variant(Entity entity) {
        // A variant that is not StringRepresentable gives null, so only rules without a qualifier
        // can fit it.
        return entity instanceof VariantHolder<?> holder && holder.m_28554_() instanceof StringRepresentable variant
            ? variant.m_7912_() : null;
    }

    public static boolean registered(String id) {
        // A malformed id gives null here and counts as unregistered instead of throwing.
        var location = ResourceLocation.m_135820_(id);
        return location != null && ForgeRegistries.ENTITY_TYPES.containsKey(location);
    }

    /**
     * Rebuilt after either directory reloads, from the latest decode of both. Built before anything
     * is replaced, so contributions naming an unknown aspect leave the last data in place.
     */
    private static void install(List<EntityAspectRule> nextRules, List<EntityAspectContributions.Entry> nextContributions) {
        var catalog = TCAspects.catalog();
        // Everything that can throw runs before the first assignment below.
        var next = new EntityAspectResolver(nextRules, catalog, new EntityAspectContributions(nextContributions, catalog));
        rules = List.copyOf(nextRules);
        contributions = List.copyOf(nextContributions);
        // Swapped last, as one volatile write, so readers get either the old resolver or the new
        // one whole.
        resolver = next;
        VelleNix.LOGGER.info("Loaded {} entity aspect rules and {} contributions", rules.size(), contributions.size());
    }

    private static final class Reload extends SimpleJsonResourceReloadListener {
        private final String directory;
        private final Consumer<Collection<JsonElement>> decode;

        Reload(String directory, Consumer<Collection<JsonElement>> decode) {
            super(new Gson(), directory);
            this.directory = directory;
            this.decode = decode;
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            // Files are read in location order, so ties between equally specific rules break the
            // same way on every reload. A bad file throws here, so clients are never sent it.
            synchronized (EntityAspects.class) {
                // ResourceLocation is Comparable, so the TreeMap orders files by namespace and
                // path.
                decode.accept(new TreeMap<>(files).values());
            }
            ServerAspectData.capture(directory, files);
        }
    }
}
