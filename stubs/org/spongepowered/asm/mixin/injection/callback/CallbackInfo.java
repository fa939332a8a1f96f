// Stand-in for Mixin's CallbackInfo: handed to an injected callback, which may cancel the target.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final boolean cancellable;

    public CallbackInfo(boolean cancellable) {
        this.cancellable = cancellable;
    }

    /**
     * Records nothing, unlike Mixin, which marks the call as cancelled.
     */
    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("Callback is not cancellable");
        }
    }
}
