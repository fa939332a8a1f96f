// Stand-in for Forge's FMLClientSetupEvent: fired on the mod bus after common setup when the host is
// a client.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** enqueueWork: the host has one thread, so the work runs now */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
