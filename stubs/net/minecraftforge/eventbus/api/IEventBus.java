// Stand-in for Forge's IEventBus: written from this mod's calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Drops the listeners that registering this object (or class) added. */
    void unregister(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** Calls every listener whose event type the event is; true when the event ends canceled. */
    boolean post(Event event);
}
