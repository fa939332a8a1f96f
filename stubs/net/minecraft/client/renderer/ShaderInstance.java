// Stand-in for the game's ShaderInstance: a loaded shader program. The host compiles none.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
