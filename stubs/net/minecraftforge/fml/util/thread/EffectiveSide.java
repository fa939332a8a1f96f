// Stand-in for Forge's EffectiveSide: the host runs only a server, so every call is on its side.
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

public final class EffectiveSide {
    private EffectiveSide() {
    }

    public static LogicalSide get() {
        return LogicalSide.SERVER;
    }
}
