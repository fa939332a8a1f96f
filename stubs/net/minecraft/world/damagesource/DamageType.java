// Stand-in for the game's DamageType: the data a damage type is registered with; the host needs its message id only.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
