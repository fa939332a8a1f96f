/*
 * Serves as the single block entity for every tube kind, building an EssentiaTubeFlow of its
 * block's kind and handing it every transport call and every tick. As the flow's Host it supplies
 * the world: adjacent transports, the level's random source, redstone power, a count of bellows
 * blowing in, change notices and sounds. A wand on a side arm opens or shuts that side, or cycles
 * a buffer's choke. The flow's whole state is saved to disk, and a smaller form is sent to
 * clients.
 */
package vellenix.content;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;

/**
 * The block entity of every essentia tube: it hands the flow rules (EssentiaTubeFlow) its
 * neighbours, power and sounds, and answers for them as a transport.
 */
public class EssentiaTubeBlockEntity extends BlockEntity implements EssentiaTransport, EssentiaTubeFlow.Host, WandInteractable {
    /**
     * The kind is fixed when the entity is built; a state whose block is not an EssentiaTubeBlock
     * yields a NORMAL flow.
     */
    private final EssentiaTubeFlow flow;

    public EssentiaTubeBlockEntity(BlockPos pos, BlockState state) {
        // Uses the shared tube entity type; the second constructor lets another type reuse this
        // behaviour.
        this(TCArcane.ESSENTIA_TUBE_ENTITY.get(), pos, state);
    }

    public EssentiaTubeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        flow = new EssentiaTubeFlow(state.m_60734_() instanceof EssentiaTubeBlock tube ? tube.kind() : EssentiaTubeFlow.Kind.NORMAL, this);
    }

    public EssentiaTubeFlow flow() {
        return flow;
    }

    public void tick() {
        // EssentiaTubeBlock hands out this ticker only on the server, so the flow never ticks on a
        // client.
        flow.tick();
    }

    /** The block entity next to this side, or null. */
    public BlockEntity adjacent(Direction side) {
        // Null while the entity has no level, as well as when the neighbour has no block entity.
        return f_58857_ == null ? null : f_58857_.m_7702_(f_58858_.m_121945_(side));
    }

    /** Whether something on this side takes part in essentia transport. */
    public boolean hasTransport(Direction side) {
        return adjacent(side) instanceof EssentiaTransport;
    }

    @Override
    public EssentiaTransport neighbor(Direction side) {
        // A null here is how tracePart tells that a side has no arm, so only transport neighbours
        // get one.
        return hasTransport(side) && adjacent(side) instanceof EssentiaTransport transport ? transport : null;
    }

    @Override
    public RandomSource random() {
        // This and the other host calls below read f_58857_ without a check, so they rely on the
        // entity being in a level.
        return f_58857_.f_46441_;
    }

    @Override
    public boolean powered() {
        return f_58857_.m_276867_(f_58858_);
    }

    /** Bellows beside the tube that blow toward it. */
    @Override
    public int bellows() {
        // A bellows counts only if it faces back at the tube: one to the east facing west counts,
        // and two such neighbours give 2.
        int found = 0;
        for (Direction side : Direction.values()) {
            var state = f_58857_.m_8055_(f_58858_.m_121945_(side));
            if (state.m_60734_() instanceof BellowsBlock && state.m_61143_(BellowsBlock.FACING) == side.m_122424_()) found++;
        }
        return found;
    }

    @Override
    public void changed() {
        m_6596_();
        // The block update sends clients the packet from m_58483_, which carries the update tag,
        // so open sides and contents show there.
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override
    public void valveSound() {
        // Volume 0.7, with a pitch of 0.9 plus a random share of up to 0.2.
        f_58857_.m_5594_(null, f_58858_, TCSounds.VALVE.get(), SoundSource.BLOCKS, 0.7f, 0.9f + f_58857_.f_46441_.m_188501_() * 0.2f);
    }

    @Override
    public void creak() {
        // Full volume, with a pitch of 1.3 plus a random share of up to 0.2.
        f_58857_.m_5594_(null, f_58858_, TCSounds.CREAK.get(), SoundSource.BLOCKS, 1, 1.3f + f_58857_.f_46441_.m_188501_() * 0.2f);
    }

    @Override
    public void vent(Aspect type) {
        // The aspect is not used, so every vent sounds the same, quietly at volume 0.1.
        f_58857_.m_5594_(null, f_58858_, TCSounds.VENT.get(), SoundSource.BLOCKS, 0.1f, 1 + f_58857_.f_46441_.m_188501_() * 0.1f);
    }

    /**
     * Each transport method passes straight through to the flow, which holds all the tube's state.
     */
    @Override public boolean connectable(Direction side) { return flow.connectable(side); }

    @Override public boolean canInput(Direction side) { return flow.canInput(side); }

    @Override public boolean canOutput(Direction side) { return flow.canOutput(side); }

    @Override public Aspect suctionType(Direction side) { return flow.suctionType(side); }

    @Override public int suction(Direction side) { return flow.suction(side); }

    @Override public int minimumSuction() { return flow.minimumSuction(); }

    @Override public Aspect essentiaType(Direction side) { return flow.essentiaType(side); }

    @Override public int essentiaAmount(Direction side) { return flow.essentiaAmount(side); }

    @Override public int addEssentia(Aspect aspect, int amount, Direction side) { return flow.addEssentia(aspect, amount, side); }

    @Override public int takeEssentia(Aspect aspect, int amount, Direction side) { return flow.takeEssentia(aspect, amount, side); }

    /** A wand on a side arm opens or closes that side; on a buffer's arm it turns the choke instead. */
    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        Player player = context.m_43723_();
        // tracePart gives 0 to 5 for an arm, 6 for the core and -1 for a miss; with no player, the
        // use counts as a miss.
        int part = player == null ? -1 : EssentiaTubeBlock.tracePart(this, player);
        if (part < 0 || part >= 6) return InteractionResult.PASS;
        // Only the server changes the flow; both sides return m_19078_ of the client flag, as the
        // valve does in EssentiaTubeBlock.
        if (!f_58857_.f_46443_) {
            Direction side = Direction.m_122376_(part);
            // The side comes from the arm's ordinal, so only a side that has an arm, and thus a
            // transport neighbour, can be changed.
            if (flow.kind() == EssentiaTubeFlow.Kind.BUFFER) flow.cycleChoke(side);
            else flow.setOpen(side, !flow.open(side));
        }
        return InteractionResult.m_19078_(f_58857_.f_46443_);
    }

    @Override
    public Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player) {
        // A wand held on a tube does nothing; only its first use has an effect.
        return Optional.empty();
    }

    @Override
    public void onWandUseTick(ItemStack wand, Player player, int remainingTicks) {
    }

    @Override
    public void onWandRelease(ItemStack wand, Level level, Player player, int remainingTicks) {
    }

    // Suction and tick phase are saved too, so a reloaded network carries on where it stopped.
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The flow's keys are merged into the same tag as the base class's, so they share one set
        // of names.
        tag.m_128391_(flow.save(true));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The full form is read back, matching the save(true) written above.
        flow.load(tag, true);
    }

    // Clients need the contents and open sides to draw the tube, not its suction or phase.
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // This smaller form is built on the base update tag, whereas the mirror entity sends its
        // full save.
        tag.m_128391_(flow.save(false));
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity and carries the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
