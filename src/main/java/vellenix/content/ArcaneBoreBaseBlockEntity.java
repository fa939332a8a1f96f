/*
 * Gives the bore base a block entity that owns one ArcaneBoreBaseTransport and forwards each
 * EssentiaTransport call to it unchanged. As that transport's host it answers two questions from
 * the world: the output side, read from the block's facing, and which essentia-carrying block
 * entity sits on a given side. All intake state lives in the transport, and this class only links
 * it to the level and the block state.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;

/** The bore base's block entity: tubes see its entropy intake, and the bore asks it where to deliver. */
public class ArcaneBoreBaseBlockEntity extends BlockEntity implements EssentiaTransport, ArcaneBoreBaseTransport.Host {
    /**
     * There is one transport per base, created with this entity as its host, and it lasts as long
     * as the entity.
     */
    private final ArcaneBoreBaseTransport transport = new ArcaneBoreBaseTransport(this);

    public ArcaneBoreBaseBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ARCANE_BORE_BASE_ENTITY.get(), pos, state);
    }

    /**
     * The transport is handed out so the bore can draw entropy from it before breaking a block.
     */
    public ArcaneBoreBaseTransport transport() {
        return transport;
    }

    @Override
    public Direction output() {
        // The facing is read from the current block state on each call, so a changed facing takes
        // effect at once.
        return m_58900_().m_61143_(ArcaneBoreBaseBlock.FACING);
    }

    @Override
    public EssentiaTransport neighbor(Direction side) {
        // Looks at the position one step toward the given side. It returns null if the level is
        // not set yet or if the block entity there does not carry essentia.
        return f_58857_ != null && f_58857_.m_7702_(f_58858_.m_121945_(side)) instanceof EssentiaTransport other ? other : null;
    }

    // EssentiaTransport: as the intake says.

    @Override public boolean connectable(Direction side) { return transport.connectable(side); }
    @Override public boolean canInput(Direction side) { return transport.canInput(side); }
    @Override public boolean canOutput(Direction side) { return transport.canOutput(side); }
    @Override public Aspect suctionType(Direction side) { return transport.suctionType(side); }
    @Override public int suction(Direction side) { return transport.suction(side); }
    @Override public int minimumSuction() { return transport.minimumSuction(); }
    @Override public Aspect essentiaType(Direction side) { return transport.essentiaType(side); }
    @Override public int essentiaAmount(Direction side) { return transport.essentiaAmount(side); }
    @Override public int addEssentia(Aspect aspect, int amount, Direction side) { return transport.addEssentia(aspect, amount, side); }
    @Override public int takeEssentia(Aspect aspect, int amount, Direction side) { return transport.takeEssentia(aspect, amount, side); }
}
