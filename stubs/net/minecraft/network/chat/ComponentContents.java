// Stand-in for the game's ComponentContents: what a component says before style and siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
}
