package thaumcraft.api.resources;

import java.util.Map;

import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the Forge bus after an add-on's converters ran and before its original resources are
 * written as a pack; listeners may change the files (pack path to bytes).
 */
public class PrepareExternalResourcesEvent extends Event {
    private final String owner;
    private final Map<String, byte[]> resources;

    public PrepareExternalResourcesEvent(String owner, Map<String, byte[]> resources) {
        this.owner = owner;
        // Kept as given, not copied, so edits made through getResources change the caller's map.
        this.resources = resources;
    }

    /** The mod id of the add-on that declared the resources. */
    public String getOwner() {
        return owner;
    }

    public Map<String, byte[]> getResources() {
        return resources;
    }
}
