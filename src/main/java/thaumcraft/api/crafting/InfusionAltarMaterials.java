package thaumcraft.api.crafting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

import vellenix.content.TCArcane;

/**
 * The block families an infusion altar is built from. The matrix block picks the family; the
 * other blocks of the altar must come from the same one.
 */
public final class InfusionAltarMaterials {
    /**
     * Seeded with the built-in family, so it is always matched first; it uses arcane stone bricks
     * for both corner layers. Copy-on-write lets lookups iterate while add-ons register.
     */
    private static final List<Material> MATERIALS = new CopyOnWriteArrayList<>(List.of(
            new Material(TCArcane.INFUSION_MATRIX::get, TCArcane.ARCANE_PEDESTAL::get,
                    TCArcane.INFUSION_PILLAR::get, TCArcane.INFUSION_PILLAR_TOP::get,
                    TCArcane.ARCANE_STONE_BRICKS::get, TCArcane.ARCANE_STONE_BRICKS::get)));

    private InfusionAltarMaterials() {
    }

    /**
     * lowerInput and upperInput are the corner blocks of the unformed 3x3x3 (layers 0 and 1);
     * forming turns them into pillar and pillar top.
     */
    public record Material(Supplier<Block> matrix, Supplier<Block> pedestal, Supplier<Block> pillar,
                           Supplier<Block> pillarTop, Supplier<Block> lowerInput, Supplier<Block> upperInput) {
    }

    /** An add-on's altar family; it is tried after the ones registered before it. */
    public static void register(Material material) {
        // Appending keeps earlier families ahead. If a later family shares a matrix block with an
        // earlier one, it is never picked.
        MATERIALS.add(material);
    }

    /** The family whose matrix is this block, or null when the block is no matrix. */
    public static Material forMatrix(Block block) {
        for (Material material : MATERIALS) {
            // The suppliers are resolved on every call and compared by identity, so the blocks
            // only have to exist when an altar is checked.
            if (material.matrix().get() == block) {
                return material;
            }
        }
        return null;
    }
}
