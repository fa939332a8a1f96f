// Stand-in for Forge's FMLCommonSetupEvent: fired on the mod bus once registration is done.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /**
     * Runs at once here; Forge queues it for later.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
