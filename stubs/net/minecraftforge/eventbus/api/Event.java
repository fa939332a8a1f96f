// Stand-in for Forge's Event: written from this mod's calls.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event may be canceled here; Forge throws for one that is not cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
