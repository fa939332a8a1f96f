// Stand-in for Forge's ImmediateWindowHandler: the early loading window. The host opens no window, so a
// progress message has nowhere to show; the callers log it themselves.
package net.minecraftforge.fml.loading;

public class ImmediateWindowHandler {
    public static void updateProgress(String message) {
    }
}
