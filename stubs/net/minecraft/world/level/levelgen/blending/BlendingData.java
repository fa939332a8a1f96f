// Stand-in for the game's BlendingData: how a new chunk blends into old terrain; the host never blends.
package net.minecraft.world.level.levelgen.blending;

public class BlendingData {
    private BlendingData() {
    }
}
