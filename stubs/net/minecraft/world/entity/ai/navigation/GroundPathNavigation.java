// Stand-in for the game's GroundPathNavigation: the navigation of mobs that walk, whose paths the
// walking node evaluator lays.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors = true;
    private boolean canFloat;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        f_26508_ = new WalkNodeEvaluator();
        return new PathFinder(f_26508_, maxVisitedNodes);
    }

    /** setCanOpenDoors: paths may then lead through closed doors */
    public void m_26477_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
        // This ties door opening to canPassDoors; the game sets the two separately.
        f_26508_.m_77351_(canOpenDoors && canPassDoors);
    }

    /** setCanPassDoors */
    public void m_148214_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
        f_26508_.m_77351_(canOpenDoors && canPassDoors);
    }

    /** setCanFloat: kept; the host's walking evaluator steps into water either way */
    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }
}
