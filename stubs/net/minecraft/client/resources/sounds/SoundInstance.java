// Stand-in for the game's SoundInstance: a sound to be played.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
