// Stand-in for Forge's RegisterGuiOverlaysEvent: fired on a client's mod bus so mods add their HUD
// overlays; the host's client draws them, in the order added, each frame a level is shown.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private static final List<IGuiOverlay> REGISTERED = new ArrayList<>();

    /** registerAboveAll: an overlay drawn over the game's own HUD */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // The id is ignored here; Forge keys the overlay by it.
        REGISTERED.add(overlay);
    }

    /** The mods' overlays, in the order they were added. */
    public static List<IGuiOverlay> registered() {
        return List.copyOf(REGISTERED);
    }
}
