package vellenix.content;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;

/**
 * Builds a wand or sceptre from a 3x3 grid: the rod in the centre, the same cap in the top-right
 * and bottom-left corners, and for a sceptre a primal charm in the top-left; every other cell
 * empty. A wooden rod is a plain stick.
 */
public final class WandAssembly {
    private static final String LEGACY = "Thaumcraft:";
    /**
     * Row-major cell indices: 0 top-left, 2 top-right, 4 centre, 6 bottom-left.
     */
    private static final int ROD = 4, CAP_A = 2, CAP_B = 6, CHARM = 0;

    private WandAssembly() {}

    /** One grid cell as a legacy item id and metadata, with the stack's tag. */
    public record Ingredient(String legacyId, int metadata, CompoundTag tag) {}

    /**
     * The parts found. The output needs both parts; it is unlocked when the research of each part
     * is known (wood and iron need none, a sceptre needs SCEPTRE as well).
     */
    public record Result(WandParts.Rod rod, WandParts.Cap cap, boolean sceptre, boolean unlocked) {
        public boolean hasOutput() {
            return rod != null && cap != null;
        }

        /** Vis of each primal: the two craft costs multiplied, half as much again for a sceptre. */
        public int costPerPrimal() {
            // The float product is cut to an int: craft costs 3 and 2 give 6, or 9 for a sceptre.
            return hasOutput() ? (int) (rod.craftCost * cap.craftCost * (sceptre ? 1.5F : 1)) : 0;
        }
    }

    /** Empty when the grid is not nine cells or holds anything out of the pattern. */
    public static Optional<Result> match(List<Ingredient> cells, boolean sceptre, Predicate<String> known) {
        if (cells.size() != 9) return Optional.empty();
        for (int i = 0; i < 9; i++) {
            boolean used = i == ROD || i == CAP_A || i == CAP_B || sceptre && i == CHARM;
            // Rejects a used cell that is empty and an unused cell that holds anything.
            if (used == (cells.get(i) == null)) return Optional.empty();
        }
        // A sceptre's top-left cell must hold the charm, metadata 15 of the resource item.
        if (sceptre && !is(cells.get(CHARM), "Thaumcraft:ItemResource", 15)) return Optional.empty();
        WandParts.Rod rod = rod(cells.get(ROD));
        WandParts.Cap cap = cap(cells.get(CAP_A));
        // Differing caps leave no cap, so the result is returned but has no output.
        if (!Objects.equals(cap, cap(cells.get(CAP_B)))) cap = null;
        boolean unlocked = rod != null && cap != null
                && (rod == WandParts.Rod.WOOD || known.test("ROD_" + rod.tag))
                && (cap == WandParts.Cap.IRON || known.test("CAP_" + cap.tag))
                && (!sceptre || known.test("SCEPTRE"));
        return Optional.of(new Result(rod, cap, sceptre, unlocked));
    }

    private static boolean is(Ingredient cell, String id, int metadata) {
        return cell.legacyId().equals(id) && cell.metadata() == metadata;
    }

    private static WandParts.Rod rod(Ingredient cell) {
        // Any stick counts as the wooden rod, whatever its metadata.
        if (cell.legacyId().equals("minecraft:stick")) return WandParts.Rod.WOOD;
        for (WandParts.Rod rod : WandParts.Rod.values()) {
            // Rod and cap metadata are the part's enum ordinal, as WandComponent writes them.
            if (rod != WandParts.Rod.WOOD && is(cell, LEGACY + WandComponent.ROD, rod.ordinal())) return rod;
        }
        return null;
    }

    private static WandParts.Cap cap(Ingredient cell) {
        for (WandParts.Cap cap : WandParts.Cap.values()) {
            if (is(cell, LEGACY + WandComponent.CAP, cap.ordinal())) return cap;
        }
        return null;
    }
}
