/*
 * Block entity for the arcane bore. It holds a two-slot inventory, with the focus in slot 0 and
 * the pickaxe in slot 1. Server ticks go to ArcaneBoreWork and client ticks go to
 * ArcaneBoreVisual. As the work's Host, it supplies the level, facing, base, items and a fake
 * player, and receives target and broken-block reports back. Targets reach clients through the
 * update tag, while each broken block's state id is sent as block event 99, which clients turn
 * into sound and debris.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

import vellenix.client.ArcaneBoreDebris;

public class ArcaneBoreBlockEntity extends BlockEntity implements Container, MenuProvider, ArcaneBoreWork.Host {
    /**
     * A name-based UUID, so every bore and every restart uses the same fake-player identity.
     */
    private static final GameProfile PROFILE = new GameProfile(UUID.nameUUIDFromBytes("FakeThaumcraftBore".getBytes(StandardCharsets.UTF_8)), "FakeThaumcraftBore");
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(2, ItemStack.f_41583_);
    private final ArcaneBoreWork work = new ArcaneBoreWork(this);
    public final ArcaneBoreVisual visual = new ArcaneBoreVisual();
    private BlockPos visualTarget;
    private int visualSequence;
    private int brokenState;
    /**
     * This field is not final because reviveCaps replaces it after invalidateCaps has killed the
     * old one.
     */
    private LazyOptional<IItemHandler> automation =
            LazyOptional.of(() -> new InvWrapper(this));

    public ArcaneBoreBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) TCArcane.ARCANE_BORE_ENTITY.get(), pos, state);
    }

    public ArcaneBoreWork work() {
        return work;
    }

    public void onLoad() {
        super.onLoad();
        work.orient(true);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ArcaneBoreBlockEntity bore) {
        // Server levels run the mining logic. Any other level only animates.
        if (level instanceof ServerLevel) {
            bore.work.tick();
        } else {
            bore.visual.tick(bore);
        }
    }

    /**
     * The cast holds only on a server level, so callers must be on the server side, as work.tick
     * is.
     */
    public ServerLevel level() {
        return (ServerLevel) f_58857_;
    }

    public BlockPos pos() {
        return f_58858_;
    }

    public Direction facing() {
        return m_58900_().m_61143_(ArcaneBoreBlock.FACING);
    }

    public ArcaneBoreWork.Base base() {
        // The base is one block away, opposite the MOUNT direction. The result is null when the
        // level is unset, the position is not loaded, or the block entity there is not a base.
        BlockPos pos = f_58858_.m_121945_(m_58900_().m_61143_(ArcaneBoreBlock.MOUNT).m_122424_());
        if (f_58857_ != null && f_58857_.m_46805_(pos)
                && f_58857_.m_7702_(pos) instanceof ArcaneBoreBaseBlockEntity base) {
            return new ArcaneBoreWork.Base(pos, base.output(), base.transport());
        }
        return null;
    }

    public ItemStack focus() {
        return items.get(0);
    }

    public ItemStack pick() {
        return items.get(1);
    }

    public ServerPlayer worker() {
        return FakePlayerFactory.get(level(), PROFILE);
    }

    public void changed() {
        m_6596_();
    }

    public void targetSelected(BlockPos target) {
        visualTarget = target.m_7949_();
        // The sequence rises on every selection, so even a re-selected same position counts as
        // new. brokenState goes back to 0 until blockBroken reports a state.
        visualSequence++;
        brokenState = 0;
        m_6596_();
    }

    public void blockBroken(BlockPos target, int stateId) {
        visualTarget = target.m_7949_();
        brokenState = stateId;
        // Block event 99 carries the state id. m_7531_ handles it, and only its client-side branch
        // makes sound and debris.
        f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 99, stateId);
    }

    public BlockPos visualTarget() {
        return visualTarget;
    }

    public int visualSequence() {
        return visualSequence;
    }

    public int brokenState() {
        return brokenState;
    }

    public boolean m_7531_(int event, int value) {
        // A value of 0 only resets brokenState. Effects also need a known visualTarget. Returning
        // true marks the event as handled.
        if (event == 99) {
            brokenState = value;
            if (f_58857_ != null && f_58857_.f_46443_ && visualTarget != null && value > 0) {
                BlockState state = Block.m_49803_(value);
                // Volume is averaged toward 1, so a sound volume of 0.6 plays at 0.8, and pitch is
                // scaled to 80%.
                SoundType sound = state.getSoundType(f_58857_, visualTarget, null);
                f_58857_.m_245747_(visualTarget, sound.m_56775_(), SoundSource.BLOCKS,
                        (sound.m_56773_() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F, false);
                for (int i = 0; i < ArcaneBoreDebris.burstCount(); i++) {
                    // burstCount pieces are spawned, each given the target, the block one step
                    // from the bore along its facing, and the broken state.
                    ArcaneBoreDebris.spawn(f_58857_, visualTarget, f_58858_.m_121945_(facing()), state);
                }
            }
            return true;
        }
        return super.m_7531_(event, value);
    }

    public int m_6643_() {
        return 2;
    }

    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack result = ContainerHelper.m_18969_(items, slot, amount);
        if (!result.m_41619_()) {
            m_6596_();
        }
        return result;
    }

    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stack is stored first and then trimmed in place, so the slot never holds more than
        // 64.
        if (stack.m_41613_() > 64) {
            stack.m_41764_(64);
        }
        m_6596_();
    }

    public void m_6211_() {
        items.clear();
        m_6596_();
    }

    public boolean m_6542_(Player player) {
        // A player may use it only while this is still the block entity at its position and the
        // player is within 8 blocks of its centre (64 is the squared distance).
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    public boolean m_7013_(int slot, ItemStack stack) {
        // Slot 0 takes only excavation foci and slot 1 only pickaxes. Any other index accepts
        // nothing.
        return slot == 0 ? stack.m_41720_() instanceof ExcavationFocusItem
                : slot == 1 && stack.m_41720_() instanceof PickaxeItem;
    }

    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        work.save(tag);
        tag.m_128405_("orientation", facing().m_122411_());
        tag.m_128405_("baseOrientation", m_58900_().m_61143_(ArcaneBoreBlock.MOUNT).m_122411_());
        // The target key is written only when a target exists, and the load method then restores
        // null when the key is absent.
        if (visualTarget != null) tag.m_128356_("target", visualTarget.m_121878_());
        tag.m_128405_("targetSequence", visualSequence);
    }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.clear();
        ContainerHelper.m_18980_(tag, items);
        work.load(tag);
        visualTarget = tag.m_128441_("target") ? BlockPos.m_122022_(tag.m_128454_("target")) : null;
        visualSequence = tag.m_128451_("targetSequence");
    }

    public CompoundTag m_5995_() {
        // The update tag is built from the block entity's saved data, so clients get the target
        // and sequence along with the items.
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public void m_6596_() {
        super.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Flag 2 sends the unchanged state to clients so they pull the new tag. Client-side
            // calls skip this.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    public Component m_5446_() {
        return Component.m_237115_("block.thaumcraft.arcane_bore");
    }

    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new ArcaneBoreMenu(id, inventory, this);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The item handler is offered on every side, including a null side.
        if (capability == ForgeCapabilities.ITEM_HANDLER && !m_58901_()) return automation.cast();
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        automation.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        automation = LazyOptional.of(() -> new InvWrapper(this));
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
