// Stand-in for the game's SimplePreparableReloadListener: prepare, then apply.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    /** prepare */
    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    /** apply */
    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        // Both steps run here in turn; the game prepares off-thread.
        m_5787_(m_5944_(manager, ProfilerFiller.INACTIVE), manager, ProfilerFiller.INACTIVE);
    }
}
