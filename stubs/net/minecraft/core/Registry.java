// Stand-in for the game's Registry: only the type its registry keys name; the entries live in Forge's
// registries (ForgeRegistries), which the host fills.
package net.minecraft.core;

public interface Registry<T> {
}
