package vellenix.aspect.editor;

import java.util.Optional;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.AspectAmounts;

/**
 * Values the aspect editor has set and not yet exported; they win over every other source. The
 * editor is a client screen that no file of the project has, so nothing is set.
 */
public final class EditorResources {
    private EditorResources() {
    }

    /**
     * Empty for every block state, so every lookup falls through to the next source.
     */
    public static Optional<AspectAmounts> block(BlockState state) {
        return Optional.empty();
    }

    /**
     * Likewise empty for every entity type.
     */
    public static Optional<AspectAmounts> entity(EntityType<?> type) {
        return Optional.empty();
    }
}
