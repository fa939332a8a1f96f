// Stand-in for the game's Structure: a kind of structure, as its registry holds it. The host generates
// no structures; the game's temple kinds are in the registry (ForgeRegistries) so starts can name them.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
