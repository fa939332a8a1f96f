package thaumcraft.api.aspects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import vellenix.content.RevealedAspectContainer;

/**
 * Hooks through which other mods show revealed aspects of blocks that move (carried by an entity,
 * say), which goggles of revealing look at before the block under the crosshair.
 */
public final class RevealingTargets {
    private static final List<Finder> FINDERS = new CopyOnWriteArrayList<>();

    private RevealingTargets() {
    }

    /** An add-on's hook: the moving target on the sight line between the two points, or null. */
    @FunctionalInterface
    public interface Finder {
        /**
         * Return null when nothing of yours lies on the line. Later finders, and then the block
         * under the crosshair, get their turn.
         */
        Target find(Player player, Vec3 from, Vec3 to, float partialTick);
    }

    /**
     * A block that moves: its position where it is kept, its aspects, whether air is above it, the
     * face looked at, and how a point by its kept position maps into the world.
     */
    public record Target(BlockPos local, RevealedAspectContainer container, boolean above, Direction face,
                         UnaryOperator<Vec3> toWorld) {
    }

    public static void register(Finder finder) {
        FINDERS.add(finder);
    }

    /** The first target a hook finds, in registration order; null for none. */
    public static Target find(Player player, Vec3 from, Vec3 to, float partialTick) {
        for (Finder finder : FINDERS) {
            Target target = finder.find(player, from, to, partialTick);
            // The first non-null target wins even when a later finder's target is nearer.
            // Registration order decides, not distance.
            if (target != null) return target;
        }
        return null;
    }
}
