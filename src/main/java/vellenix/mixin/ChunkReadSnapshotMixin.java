/*
 * Wraps the future that ChunkStorage returns for a chunk position, so each loaded tag passes
 * through CompoundTag::m_6426_ before callers see it. The injection runs at method return and
 * lists two method descriptors, so one handler attaches to whichever of those names the loaded
 * class exposes.
 */
package vellenix.mixin;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.ChunkStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChunkStorage.class, remap = false)
public abstract class ChunkReadSnapshotMixin {
    // Hands callers a copy of the loaded chunk tag so later edits don't touch the cached one.
    @Inject(
        method = {"read(Lnet/minecraft/world/level/ChunkPos;)Ljava/util/concurrent/CompletableFuture;", "m_223454_(Lnet/minecraft/world/level/ChunkPos;)Ljava/util/concurrent/CompletableFuture;"},
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void thaumcraft$readSnapshot(
        ChunkPos pos,
        CallbackInfoReturnable<CompletableFuture<Optional<CompoundTag>>> callback
    ) {
        // The casts only fix the generic types for the lambda and the method reference. An empty
        // Optional stays empty, and the mapping runs when the original future completes, not at
        // return time.
        callback.setReturnValue(callback.getReturnValue().thenApply((Function<Optional<CompoundTag>, Optional<CompoundTag>>)
            tag -> tag.map((Function<CompoundTag, CompoundTag>) CompoundTag::m_6426_)));
    }
}
