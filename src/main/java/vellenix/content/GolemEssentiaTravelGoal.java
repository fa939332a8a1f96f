/*
 * Walks the golem toward the delivery point chosen by GolemEssentiaTargets.find, and gives no
 * destination while it carries no essentia.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;

public class GolemEssentiaTravelGoal extends GolemMoveToGoal {
    public GolemEssentiaTravelGoal(GolemWorkHost host) {
        super(host);
    }

    @Override
    protected BlockPos destination() {
        return host.essentia() == null || host.essentiaAmount() <= 0
                ? null : GolemEssentiaTargets.find(host);
    }
}
