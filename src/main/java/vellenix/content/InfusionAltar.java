/*
 * Checks a 3x3x3 arrangement topped by an infusion matrix and, for a player whose knowledge holds
 * the INFUSION marker, charges the wand, turns the four corner columns into pillar and pillar-top
 * blocks and activates the matrix. form searches every origin that could contain the click and
 * pays a first charge, matches validates an origin, and convert writes the blocks, takes the
 * second charge through a callback and rolls back on failure. All block choices come from
 * InfusionAltarMaterials, keyed by the matrix block.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

import thaumcraft.api.crafting.InfusionAltarMaterials;
import thaumcraft.api.wands.MagicOperationRules;

/**
 * Validates and converts a 3x3x3 wand-activated Infusion Altar.
 */
public class InfusionAltar {
    private InfusionAltar() {
    }

    /**
     * PASS when the clicked block has no InfusionAltarMaterials entry, the user is not a
     * ServerPlayer, the marker is missing, no origin matches or the first charge fails. The first
     * matching origin decides: a cell rejected by m_7966_ or m_36204_, or a failed conversion,
     * gives FAIL.
     */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        var level = context.m_43725_();
        var clicked = context.m_8083_();
        var material = InfusionAltarMaterials.forMatrix(level.m_8055_(clicked).m_60734_());
        if (material == null) {
            return InteractionResult.PASS;
        }
        if (!(context.m_43723_() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        var learned = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_())
                .map(knowledge -> knowledge.researchMarkers().contains("INFUSION"))
                .orElse(false);
        if (!learned) {
            return InteractionResult.PASS;
        }
        for (int dx = -2; dx <= 0; dx++) {
            for (int dy = -2; dy <= 0; dy++) {
                for (int dz = -2; dz <= 0; dz++) {
                    var origin = clicked.m_7918_(dx, dy, dz);
                    if (!matches(level, origin)) {
                        continue;
                    }
                    for (var pos : BlockPos.m_121940_(origin, origin.m_7918_(2, 2, 2))) {
                        if (!level.m_7966_(player, pos)
                                || !player.m_36204_(pos, context.m_43719_(), wand)) {
                            return InteractionResult.FAIL;
                        }
                    }
                    // Six aspects at 25 each, kept in listed order.
                    var costs = new LinkedHashMap<Aspect, Integer>();
                    for (var aspect : new String[]{
                            "ignis", "terra", "ordo", "aer", "perditio", "aqua"}) {
                        costs.put(TCAspects.catalog().require(aspect), 25);
                    }
                    var casting = (CastingWandItem) wand.m_41720_();
                    // Final argument false, before any cell changes; a failure here ends the
                    // search with PASS rather than trying another origin.
                    if (!MagicOperationRules.payStructure("thaumcraft:infusion_matrix", casting,
                            wand, player, costs, true, true, false)) {
                        return InteractionResult.PASS;
                    }
                    // The second charge is handed to convert so it runs only after all pillar
                    // writes succeed; writes pass 2 as the update argument.
                    if (!convert(level, origin, () -> MagicOperationRules.payStructure(
                            "thaumcraft:infusion_matrix", casting, wand, player, costs, true,
                            true, true), (pos, state) -> level.m_7731_(pos, state, 2))) {
                        return InteractionResult.FAIL;
                    }
                    level.m_5594_(null, origin, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
                    return InteractionResult.SUCCESS;
                }
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Rechecks matches, which is what the cast of the block entity at (1,2,1) rests on. Only the
     * four corner columns change: each base and its m_7494_ cell is written through write and read
     * back, and each base must then hold an InfusionPillarBlockEntity. The charge runs last and
     * only if (1,2,1) still holds the same matrix object, so payment is taken only for a finished
     * conversion.
     */
    static boolean convert(Level level, BlockPos origin, BooleanSupplier charge,
            BiPredicate<BlockPos, BlockState> write) {
        if (!matches(level, origin)) {
            return false;
        }
        var matrix = (InfusionMatrixBlockEntity) level.m_7702_(origin.m_7918_(1, 2, 1));
        var material = InfusionAltarMaterials.forMatrix(matrix.m_58900_().m_60734_());
        // Per corner the m_7494_ cell is recorded before the base; the rollback walks this order
        // backwards.
        var original = new LinkedHashMap<BlockPos, BlockState>();
        for (var dx : new int[]{0, 2}) {
            for (var dz : new int[]{0, 2}) {
                var base = origin.m_7918_(dx, 0, dz);
                original.put(base.m_7494_(), level.m_8055_(base.m_7494_()));
                original.put(base, level.m_8055_(base));
            }
        }
        var applied = false;
        try {
            for (var pos : original.keySet()) {
                // The cell at the origin's height gets pillar, its partner pillarTop.
                var block = pos.m_123342_() == origin.m_123342_() ? material.pillar().get()
                        : material.pillarTop().get();
                if (!write.test(pos, block.m_49966_())
                        || !level.m_8055_(pos).m_60713_(block)) {
                    return false;
                }
                if (pos.m_123342_() == origin.m_123342_()
                        && !(level.m_7702_(pos) instanceof InfusionPillarBlockEntity)) {
                    return false;
                }
            }
            if (level.m_7702_(origin.m_7918_(1, 2, 1)) != matrix || !charge.getAsBoolean()) {
                return false;
            }
            applied = true;
        } finally {
            // Rewrites only cells whose state is no longer the recorded object, and throws if one
            // still differs afterwards.
            if (!applied) {
                var positions = new ArrayList<>(original.keySet());
                for (int i = positions.size() - 1; i >= 0; i--) {
                    var pos = positions.get(i);
                    var state = original.get(pos);
                    if (level.m_8055_(pos) != state) {
                        level.m_7731_(pos, state, 2);
                    }
                    if (level.m_8055_(pos) != state) {
                        throw new IllegalStateException("Cannot restore infusion altar at " + pos);
                    }
                }
            }
        }
        for (var dx : new int[]{0, 2}) {
            for (var dz : new int[]{0, 2}) {
                var base = origin.m_7918_(dx, 0, dz);
                var top = base.m_7494_();
                var pillar = (InfusionPillarBlockEntity) level.m_7702_(base);
                // Example: corners (0,0), (0,2), (2,0) and (2,2) get 2, 3, 4 and 5.
                var orientation = 2 + dx + (dz / 2);
                pillar.orient(orientation);
                level.m_46672_(base, material.pillar().get());
                level.m_46672_(top, material.pillarTop().get());
                level.m_7696_(base, material.pillar().get(), 1, 0);
                level.m_7696_(top, material.pillarTop().get(), 1, 0);
            }
        }
        // Activated only after all four pillars are oriented.
        matrix.activate();
        return true;
    }

    /**
     * Takes the material from the top-centre cell. Every cell must then pass the m_151570_ and
     * m_46805_ checks, with an InfusionMatrixBlockEntity at top centre and the pedestal block with
     * an ArcanePedestalBlockEntity at bottom centre. Layer-0 corners need lowerInput and layer-1
     * corners upperInput. The other 17 cells, including top corners, side-middles and the middle
     * centre, must pass m_60795_.
     */
    static boolean matches(Level level, BlockPos origin) {
        var material = InfusionAltarMaterials.forMatrix(level.m_8055_(origin.m_7918_(1, 2, 1))
                .m_60734_());
        if (material == null) {
            return false;
        }
        for (int layer = 0; layer < 3; layer++) {
            for (int x = 0; x < 3; x++) {
                for (int z = 0; z < 3; z++) {
                    var pos = origin.m_7918_(x, layer, z);
                    if (level.m_151570_(pos) || !level.m_46805_(pos)) {
                        return false;
                    }
                    var state = level.m_8055_(pos);
                    var center = x == 1 && z == 1;
                    var corner = x != 1 && z != 1;
                    if (layer == 2 && center) {
                        if (!(level.m_7702_(pos) instanceof InfusionMatrixBlockEntity)) {
                            return false;
                        }
                    } else if (layer == 0 && center) {
                        if (!state.m_60713_(material.pedestal().get())
                                || !(level.m_7702_(pos) instanceof ArcanePedestalBlockEntity)) {
                            return false;
                        }
                    } else if (layer < 2 && corner) {
                        if (!state.m_60713_(layer == 0
                                ? material.lowerInput().get() : material.upperInput().get())) {
                            return false;
                        }
                    } else if (!state.m_60795_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
