package thaumcraft.api.aspects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.content.EssentiaJarBlockEntity;
import vellenix.content.EssentiaTransport;

/**
 * Reaches the essentia held by a block entity through one face, whatever kind of store it is:
 * a storage of its own, a jar, or a transport that takes and gives essentia on that face.
 */
public final class EssentiaStorageApi {
    private EssentiaStorageApi() {
    }

    /** How much one transfer moved, and what left the source but found no room in the target. */
    public record Transfer(int inserted, int remainder) {
    }

    public static boolean supports(BlockEntity tile, Direction face) {
        // A transport counts only on faces it connects on. Storages and jars count on every face.
        return tile instanceof IEssentiaStorage || tile instanceof EssentiaJarBlockEntity
                || tile instanceof EssentiaTransport transport && transport.connectable(face);
    }

    /** The storage behind this face of the block at the position, or null when it holds none. */
    public static IEssentiaStorage at(Level level, BlockPos pos, Direction face) {
        BlockEntity tile = level.m_7702_(pos);
        // For a position with no block entity, supports is false, so the tile is never null below.
        if (!supports(tile, face)) return null;
        // This order matters: a block entity that is its own storage is used as such, even if it
        // is also a jar or transport.
        if (tile instanceof IEssentiaStorage storage) return storage;
        if (tile instanceof EssentiaJarBlockEntity jar) return new JarStorage(jar);
        // A new wrapper is made on every call. It holds nothing beyond the transport and the face.
        return new TransportStorage((EssentiaTransport) tile, face);
    }

    /** Takes up to the amount from the source and puts what it took into the target. */
    public static Transfer transfer(IEssentiaStorage source, IEssentiaStorage target, Aspect aspect, int amount) {
        // The take happens before the target is tried. Whatever the target refuses is reported as
        // remainder and is no longer in the source. E.g. taking 8 with room for 5 gives inserted
        // 5, remainder 3.
        int taken = source.extract(aspect, amount, false);
        // The target is not touched when nothing was taken.
        int inserted = taken > 0 ? target.insert(aspect, taken, false) : 0;
        return new Transfer(inserted, taken - inserted);
    }

    private record JarStorage(EssentiaJarBlockEntity jar) implements IEssentiaStorage {
        @Override
        public AspectAmounts contents() {
            return jar.revealedAspects();
        }

        @Override
        public int insert(Aspect aspect, int amount, boolean simulate) {
            // The accepted amount is the offer minus what addToContainer gives back. E.g. 10
            // offered with 3 given back means 7 accepted.
            if (!simulate) return amount - jar.addToContainer(aspect, amount);
            // A loaded copy answers the simulation, so the jar's own rules decide what fits.
            var probe = new EssentiaJarBlockEntity(jar.m_58899_(), jar.m_58900_());
            // The probe starts from the jar's data, so the real jar is untouched by a simulation.
            probe.m_142466_(jar.m_187482_());
            return amount - probe.addToContainer(aspect, amount);
        }

        @Override
        public int extract(Aspect aspect, int amount, boolean simulate) {
            // Only the jar's current aspect can be taken. A negative request takes nothing, and no
            // take exceeds what the jar holds.
            int taken = aspect.equals(jar.aspect()) ? Math.min(Math.max(0, amount), jar.amount()) : 0;
            // If the jar refuses the real take, nothing is reported taken.
            return taken > 0 && !simulate && !jar.takeFromContainer(aspect, taken) ? 0 : taken;
        }
    }

    private record TransportStorage(EssentiaTransport transport, Direction face) implements IEssentiaStorage {
        @Override
        public AspectAmounts contents() {
            var shown = new AspectAmounts();
            Aspect held = transport.essentiaType(face);
            // A face with no aspect or no amount shows as empty amounts.
            if (held != null && transport.essentiaAmount(face) > 0) shown.add(held, transport.essentiaAmount(face));
            return shown;
        }

        // A transport cannot try an insert without doing it, so a simulation only asks whether
        // the face takes essentia at all.
        @Override
        public int insert(Aspect aspect, int amount, boolean simulate) {
            if (!transport.canInput(face) || amount <= 0) return 0;
            return simulate ? amount : transport.addEssentia(aspect, amount, face);
        }

        @Override
        public int extract(Aspect aspect, int amount, boolean simulate) {
            if (!transport.canOutput(face) || !aspect.equals(transport.essentiaType(face))) return 0;
            return simulate ? Math.min(amount, transport.essentiaAmount(face)) : transport.takeEssentia(aspect, amount, face);
        }
    }
}
