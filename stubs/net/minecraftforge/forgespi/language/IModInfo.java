// Stand-in for Forge's IModInfo: one loaded mod.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    IModFileInfo getOwningFile();
}
