/*
 * Pours the essentia a golem carries into a nearby target in a single step. m_8036_ picks the
 * target through GolemEssentiaTargets, m_8056_ does the transfer, and m_8045_ returns false so the
 * goal never continues. Jars, reservoirs and transports each have their own path. Anything that is
 * not a jar or a transport is then tried through GolemEssentiaAccess on each marker at the target.
 * Any change updates the carried amount, plays a sound and pushes a block update.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;

public class GolemEssentiaEmptyGoal extends Goal {
    private final GolemWorkHost host;
    private BlockPos target;

    public GolemEssentiaEmptyGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!host.workEnabled() || host.essentia() == null || host.essentiaAmount() <= 0) return false;
        target = GolemEssentiaTargets.find(host);
        return target != null && GolemWorkRange.reaches(host, target);
    }

    @Override
    public boolean m_8045_() {
        return false;
    }

    @Override
    public void m_8056_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || target == null || !level.m_46805_(target)) return;
        host.mob().m_21573_().m_26573_();
        var entity = level.m_7702_(target);
        int remaining = host.essentiaAmount();
        boolean changed = false;
        if (entity instanceof EssentiaJarBlockEntity jar) {
            // The jar's result is taken as the amount left over, and the attempt counts as a
            // change even when the jar takes nothing.
            remaining = jar.addToContainer(host.essentia(), remaining);
            changed = true;
        } else if (entity instanceof EssentiaReservoirBlockEntity reservoir) {
            if (GolemEssentiaTargets.accepts(host, reservoir, reservoir.facing())) {
                int added = reservoir.addEssentia(host.essentia(), remaining, reservoir.facing());
                if (added > 0) {
                    remaining -= added;
                    changed = true;
                }
            }
        } else if (entity instanceof EssentiaTransport transport) {
            // Faces come from markers of any colour (-1). A face is used only if a marker on that
            // exact face passes the aspect filter, and the first face that takes some essentia
            // ends the loop.
            for (var face : host.markers().faces(target, level.m_46472_().m_135782_(), (byte)-1))
                if (host.markers().inDimension(level.m_46472_().m_135782_()).stream().anyMatch(marker -> marker.pos().equals(target)
                    && marker.face() == face && GolemEssentiaFilters.matches(host, host.essentia(), marker.color()))
                    && GolemEssentiaTargets.accepts(host, transport, face)) {
                    int added = transport.addEssentia(host.essentia(), remaining, face);
                    if (added > 0) {
                        remaining -= added;
                        changed = true;
                        break;
                    }
                }
        }
        // Reservoirs also fall through to here, so a reservoir that took only part can receive
        // more through a marker face.
        if (!(entity instanceof EssentiaTransport) && !(entity instanceof EssentiaJarBlockEntity))
            for (var marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
                if (!marker.pos().equals(target) || !GolemEssentiaFilters.matches(host, host.essentia(), marker.color())) continue;
                var storage = GolemEssentiaAccess.at(level, target, marker.face(), true);
                if (storage == null) continue;
                int added = storage.insert(host.essentia(), remaining, false);
                if (added > 0) {
                    remaining -= added;
                    changed = true;
                    break;
                }
            }
        if (changed) {
            // Example: carrying 10 with 3 left over keeps 3, while 0 left over also clears the
            // aspect.
            host.essentia(remaining == 0 ? null : host.essentia(), remaining);
            // Pitch varies randomly between 0.7 and 1.3.
            level.m_6269_(null, host.mob(), SoundEvents.f_11918_, SoundSource.NEUTRAL, .2f, 1 + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * .3f);
            // Flag 2 sends the unchanged state to clients so that they refresh the block.
            level.m_7260_(target, level.m_8055_(target), level.m_8055_(target), 2);
        }
    }
}
