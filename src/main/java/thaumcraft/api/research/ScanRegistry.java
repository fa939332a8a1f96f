package thaumcraft.api.research;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import vellenix.research.ScanTarget;

/** Hooks through which other mods give their blocks and entities their own scan targets. */
public final class ScanRegistry {
    /**
     * Scanners are asked in registration order, separately for blocks and for entities.
     */
    private static final List<Scanner> SCANNERS = new CopyOnWriteArrayList<>();

    private ScanRegistry() {
    }

    /** An add-on's hook; empty leaves the thing to later scanners and then to the mod's own rules. */
    public interface Scanner {
        default Optional<ScanTarget> block(ServerLevel level, BlockPos pos) {
            return Optional.empty();
        }

        default Optional<ScanTarget> entity(Entity entity) {
            return Optional.empty();
        }
    }

    public static void register(Scanner scanner) {
        SCANNERS.add(scanner);
    }

    /** The first scanner, in registration order, that names a target for the block decides. */
    public static Optional<ScanTarget> block(ServerLevel level, BlockPos pos) {
        for (Scanner scanner : SCANNERS) {
            Optional<ScanTarget> target = scanner.block(level, pos);
            // Returning at the first present target means later scanners never see this block.
            if (target.isPresent()) return target;
        }
        return Optional.empty();
    }

    /**
     * Same first-match rule as for blocks. A scanner may answer only one of the two kinds.
     */
    public static Optional<ScanTarget> entity(Entity entity) {
        for (Scanner scanner : SCANNERS) {
            Optional<ScanTarget> target = scanner.entity(entity);
            if (target.isPresent()) return target;
        }
        return Optional.empty();
    }
}
