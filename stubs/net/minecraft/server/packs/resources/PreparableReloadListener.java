// Stand-in for the game's PreparableReloadListener: the host reloads its listeners one after another.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Called by the host on start and on /reload. */
    void reload(ResourceManager manager);
}
