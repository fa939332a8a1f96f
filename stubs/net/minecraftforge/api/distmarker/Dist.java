// Stand-in for Forge's Dist: which side of the game the code runs on.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
