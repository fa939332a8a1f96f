package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

/** Creating the research book by clicking a bookshelf with a bare wand. */
public final class WandBookCreation {
    private WandBookCreation() {}

    /** The research book item is not in this build yet, so nothing is created and the click passes. */
    public static InteractionResult create(ServerPlayer player, BlockPos pos) {
        return InteractionResult.PASS;
    }
}
