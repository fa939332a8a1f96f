// Stand-in for the game's RepositorySource: something that finds packs for a pack repository.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    /** loadPacks: hands each pack found to the consumer */
    void m_7686_(Consumer<Pack> onLoad);
}
