// Stand-in for Forge's LogicalSide: which half of the game a call runs on.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER;

    public boolean isServer() {
        return this == SERVER;
    }
}
