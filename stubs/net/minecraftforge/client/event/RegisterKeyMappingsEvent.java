// Stand-in for Forge's RegisterKeyMappingsEvent: fired on a client's mod bus so mods add their key bindings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    public void register(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }

    /** The mods' key bindings, in the order they were added. */
    public static List<KeyMapping> registered() {
        return List.copyOf(REGISTERED);
    }
}
