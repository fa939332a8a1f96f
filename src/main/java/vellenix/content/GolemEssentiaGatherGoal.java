/*
 * Lets a golem pull essentia from the block at its home inventory position, or from an alembic
 * stacked up to five blocks above it. m_8036_ tries three sources in order: a non-transport
 * storage reached through GolemEssentiaAccess, an EssentiaTransport block entity at home, then a
 * scan of the column for the fullest usable alembic. It records the chosen offset in height.
 * m_8056_ reads that offset and makes a single transfer into the host's carried essentia, while
 * nextCheck spaces out the attempts.
 */
package vellenix.content;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.entity.BlockEntity;

import vellenix.aspect.Aspect;

import thaumcraft.api.aspects.IEssentiaStorage;

public class GolemEssentiaGatherGoal extends Goal {
    private final GolemWorkHost host;
    /**
     * m_8036_ refuses to start while this exceeds level.m_46467_(). It is set 20 past that value
     * after a successful check and 2 past it after a transfer attempt.
     */
    private long nextCheck;

    /**
     * Offset above homeInventory that m_8056_ acts on: 0 for the home block itself, 0 to 5 for a
     * chosen alembic, and -1 when the column scan found none.
     */
    private int height;

    /**
     * Candidates are aspects that have a positive amount, pass the host filter for color -2, equal
     * the carried aspect if one is carried, and survive a simulated one-unit extract. Sorting by
     * tag makes the pick independent of map order, so if tags "b" and "a" both qualify the result
     * is "a". Returns null for a missing storage or a full host.
     */
    private Aspect select(IEssentiaStorage storage) {
        if (storage == null || host.essentiaAmount() >= host.configuration().carryLimit())
            return null;
        return storage.contents().view().entrySet().stream()
                .filter(entry -> entry.getValue() > 0
                        && GolemEssentiaFilters.matches(host, entry.getKey(), -2) &&
                        (host.essentiaAmount() == 0 || Objects.equals(host.essentia(), entry.getKey())) &&
                        storage.extract(entry.getKey(), 1, true) > 0)
                .map(Map.Entry::getKey)
                .sorted(Comparator.comparing(Aspect::tag))
                .findFirst()
                .orElse(null);
    }

    public GolemEssentiaGatherGoal(GolemWorkHost host) {
        this.host = host;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private Aspect select(EssentiaTransport transport, Direction face) {
        if (host.essentiaAmount() >= host.configuration().carryLimit())
            return null;
        LinkedHashSet<Aspect> candidates = new LinkedHashSet<>();
        if (transport instanceof IEssentiaStorage storage)
            candidates.addAll(storage.contents().aspects());
        else if (transport instanceof RevealedAspectContainer container)
            candidates.addAll(container.revealedAspects().aspects());
        else {
            // The face-specific aspect goes in first so it is tried before the faceless one. The
            // set drops the second when the two are equal, and the loop skips null entries.
            candidates.add(transport.essentiaType(face));
            candidates.add(transport.essentiaType(null));
        }
        // Takes the first qualifying candidate in insertion order, unlike the storage overload,
        // which sorts by tag.
        for (Aspect aspect : candidates) {
            if (aspect == null || available(transport, aspect, face) <= 0
                    || !GolemEssentiaFilters.matches(host, aspect, -2)
                    || host.essentiaAmount() != 0 && !Objects.equals(host.essentia(), aspect))
                continue;
            return aspect;
        }
        return null;
    }

    private int available(EssentiaTransport transport, Aspect aspect, Direction face) {
        // For plain transports the amount comes from essentiaAmount(face) whatever aspect is asked
        // for.
        return transport instanceof IEssentiaStorage storage ? storage.contents().amount(aspect)
                : transport instanceof RevealedAspectContainer container ? container.revealedAspects().amount(aspect)
                : transport.essentiaAmount(face);
    }

    @Override
    public boolean m_8036_() {
        if (!host.workEnabled() || !(host.mob().m_9236_() instanceof ServerLevel level)
                || !host.mob().m_21573_().m_26571_() || nextCheck > level.m_46467_())
            return false;
        var pos = host.homeInventory();
        if (!level.m_46805_(pos) || !GolemWorkRange.reaches(host, pos, 6))
            return false;
        // Reset so that both the storage path and the transport path act on the home block itself.
        height = 0;
        var entity = level.m_7702_(pos);
        // The storage path is used only when the block entity is not a transport. select returns
        // null when GolemEssentiaAccess finds no storage.
        if (!(entity instanceof EssentiaTransport)
                && select(GolemEssentiaAccess.at(level, pos, host.homeFacing(), false)) != null) {
            nextCheck = level.m_46467_() + 20;
            return true;
        }
        if (entity instanceof EssentiaTransport transport) {
            // Alembics and jars are drained from above, reservoirs from their own facing, and
            // everything else from homeFacing. m_8056_ repeats this rule, so the two must stay in
            // step.
            var face = entity instanceof AlembicBlockEntity || entity instanceof EssentiaJarBlockEntity
                    ? Direction.UP : host.homeFacing();
            if (entity instanceof EssentiaReservoirBlockEntity reservoir)
                face = reservoir.facing();
            if (transport.canOutput(face) && select(transport, face) != null) {
                nextCheck = level.m_46467_() + 20;
                return true;
            }
        }
        // Reached when the home has a block entity but neither path yielded an aspect, including a
        // transport with nothing to give.
        if (entity != null) {
            height = -1;
            int best = 0;
            // Scans offsets 5 down to 0 and keeps only a strictly larger amount, so ties go to the
            // higher alembic. Empty alembics never win because best starts at 0. With 10 units at
            // offsets 4 and 2, height ends at 4, and it stays -1 if nothing qualifies.
            for (int y = 5; y >= 0; --y) {
                if (!(level.m_7702_(pos.m_6630_(y)) instanceof AlembicBlockEntity alembic)
                        || !(GolemEssentiaFilters.matches(host, alembic.aspect(), -2) &&
                        (host.essentiaAmount() == 0 ||
                                (host.essentia() == null || host.essentia().equals(alembic.aspect())) &&
                                        host.essentiaAmount() < host.configuration().carryLimit())) ||
                        alembic.amount() <= best)
                    continue;
                best = alembic.amount();
                height = y;
                nextCheck = level.m_46467_() + 20;
            }
            return height >= 0;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        // Never continues, so each start performs exactly one transfer attempt.
        return false;
    }

    @Override
    public void m_8056_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level))
            return;
        var pos = host.homeInventory().m_6630_(height);
        if (!level.m_46805_(pos))
            return;
        var entity = level.m_7702_(pos);
        if (entity instanceof EssentiaTransport transport) {
            var face = entity instanceof AlembicBlockEntity || entity instanceof EssentiaJarBlockEntity
                    ? Direction.UP : host.homeFacing();
            if (entity instanceof EssentiaReservoirBlockEntity reservoir)
                face = reservoir.facing();
            if (!transport.canOutput(face))
                return;
            var aspect = select(transport, face);
            if (aspect == null)
                return;
            // Capped by what the source reports and by the remaining carry space: limit 64,
            // carrying 50 and 30 available gives 14.
            var amount = Math.min(available(transport, aspect, face), host.configuration().carryLimit() - host.essentiaAmount());
            int taken = transport.takeEssentia(aspect, amount, face);
            if (taken > 0) {
                host.essentia(aspect, host.essentiaAmount() + taken);
                level.m_6269_(null, host.mob(), SoundEvents.f_11918_, SoundSource.NEUTRAL, 0.05F, 1F
                        + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.3F);
            } else
                host.essentia(null, host.essentiaAmount());
            // Only 2 ahead here, against 20 after a check, so repeated draws follow closely.
            nextCheck = level.m_46467_() + 2;
            return;
        }
        // Reached for non-transport block entities or none. With height 0 this is the home block,
        // and select returns null if no storage is found there.
        var storage = GolemEssentiaAccess.at(level, pos, host.homeFacing(), false);
        var aspect = select(storage);
        if (aspect == null)
            return;
        // Requests all remaining carry space and uses the amount the storage reports. Only a
        // positive amount updates the host and calls transport().progress().
        var taken = storage.extract(aspect, host.configuration().carryLimit() - host.essentiaAmount(), false);
        if (taken > 0) {
            host.essentia(aspect, host.essentiaAmount() + taken);
            host.transport().progress();
        }
        nextCheck = level.m_46467_() + 2;
    }
}
