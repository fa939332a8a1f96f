package thaumcraft.api.resources;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Converters that add-ons register for the original resources they declare: before an add-on's pack is
 * written, each converter registered for its mod id may change the files (pack path to bytes), e.g. to
 * turn legacy files into modern ones.
 */
public final class ExternalResourceConverters {
    private static final Map<String, List<Consumer<Map<String, byte[]>>>> CONVERTERS = new ConcurrentHashMap<>();

    private ExternalResourceConverters() {
    }

    public static void register(String owner, Consumer<Map<String, byte[]>> converter) {
        // Keyed by mod id. computeIfAbsent creates the per-owner list once, so concurrent
        // registrations for one owner share it.
        CONVERTERS.computeIfAbsent(owner, key -> new CopyOnWriteArrayList<>()).add(converter);
    }

    /** Runs the owner's converters over its resources, in the order they were registered. */
    public static void prepare(String owner, Map<String, byte[]> resources) {
        // An owner with no converters leaves the map untouched. Each converter edits the same map
        // in place and sees earlier converters' edits.
        CONVERTERS.getOrDefault(owner, List.of()).forEach(converter -> converter.accept(resources));
    }
}
