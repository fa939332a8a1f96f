// Stand-in for the game's Brain: what a mob remembers. The host runs no brain behaviours and the mod
// sets no memory, so every memory reads empty.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    /** getMemory */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        // An unregistered memory reads empty here; the game throws.
        return Optional.ofNullable((U) memories.get(type));
    }
}
