package thaumcraft.api.devices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.block.entity.BlockEntity;

import vellenix.content.WorkbenchChargerBlockEntity;

/** Hooks through which other mods let the workbench charger charge their own block entities. */
public final class VisChargingTargets {
    /**
     * Copy-on-write, so the charger can iterate while other mods register.
     */
    private static final List<Target> TARGETS = new CopyOnWriteArrayList<>();

    private VisChargingTargets() {
    }

    /** An add-on's charging of the block entity under a charger; true when it handled this tick. */
    public interface Target {
        boolean charge(WorkbenchChargerBlockEntity charger, BlockEntity below);
    }

    public static void register(Target target) {
        TARGETS.add(target);
    }

    /** True when a registered target handled the block entity, so the charger does nothing more. */
    public static boolean process(WorkbenchChargerBlockEntity charger, BlockEntity below) {
        // With no block entity below, targets are never asked and false is returned.
        if (below == null) return false;
        // The first target that returns true ends the loop; later targets do not see this tick.
        for (Target target : TARGETS) if (target.charge(charger, below)) return true;
        return false;
    }
}
