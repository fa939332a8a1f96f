/*
 * Holds one end of an item mirror link: items entering here are queued on the partner mirror and
 * later emitted from it. Items arrive through transport (touching entities), the one-slot item
 * handler capability or insertOutput. Each tick drains one randomly chosen queued stack through
 * output routes, a mobile host, or by spawning single items in front of the plate. A link is a
 * destination position plus an optional identity pairing, and it counts as valid only when both
 * ends point at each other. The endpoint registry must be updated on load, mount and movement, and
 * cleared on removal and chunk unload. Every moved item raises instability, which slows output
 * until it decays over time or is drained as vis.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import vellenix.aspect.TCAspects;
import vellenix.client.ClientFocusEffects;

import thaumcraft.api.LiveBlockEntity;
import thaumcraft.api.devices.DeviceExtensions;
import thaumcraft.api.transport.MirrorEndpoints;
import thaumcraft.api.transport.MirrorOutputRoutes;

public class ItemMirrorBlockEntity
    extends BlockEntity
    implements thaumcraft.api.devices.DeviceExtensions.Host
{

    /**
     * Saved and loaded with the rest of the tag, and invalidated and revived together with the
     * capabilities.
     */
    private final DeviceExtensions.Store extensions =
        new DeviceExtensions.Store(this, "Items");

    @Override
    public DeviceExtensions.Store extensions()
    {
        return extensions;
    }
    /**
     * A fresh random value per instance, replaced on load when the tag carries MirrorIdentity, so
     * a saved mirror keeps its identity.
     */
    private UUID identity = UUID.randomUUID();

    /**
     * When set, target() resolves the partner through the endpoint registry rather than by
     * position. This lets a link follow a moved or mobile partner.
     */
    private UUID targetIdentity;

    /**
     * Non-null only after mount. It redirects location, change notification, item spawning and
     * transfer events to the host.
     */
    private MirrorEndpoints.MobileHost mobile;
    /**
     * Loading can replace this with null through readDestination, which is why target and
     * invalidateLink test it.
     */
    private GlobalPos destination =
        GlobalPos.m_122643_(Level.f_46428_, BlockPos.f_121853_);
    private boolean linked;
    /**
     * Kept between 0 and Integer.MAX_VALUE by addInstability and by load.
     */
    private int instability;

    /**
     * Ticks between link checks. It resets to 40 while the link is valid and grows by 20 per
     * failed check up to 600.
     */
    private int interval = 40;
    private long count;
    /**
     * Stacks waiting to leave this mirror. Other mirrors fill it through enqueue, and tick drains
     * it.
     */
    private final ArrayList<ItemStack> output = new ArrayList<>();

    private final IItemHandler handler = new MirrorHandlerDelegate(this);

    /**
     * Replaced in reviveCaps, because an invalidated LazyOptional stays invalid.
     */
    private LazyOptional<IItemHandler> items =
        LazyOptional.of(() -> handler);

    public ItemMirrorBlockEntity(BlockPos pos, BlockState state)
    {
        super(TCArcane.ITEM_MIRROR_ENTITY.get(), pos, state);
    }

    public Direction facing()
    {
        return m_58900_().m_61143_(ItemMirrorBlock.FACING);
    }

    public GlobalPos destination()
    {
        return destination;
    }

    public boolean linked()
    {
        return linked;
    }

    public int instability()
    {
        return instability;
    }

    public List<ItemStack> queuedItems()
    {
        // Returns copies, so callers cannot change the real queue.
        return output.stream().map(ItemStack::m_41777_).toList();
    }

    public GlobalPos location()
    {
        // A mobile mirror reports its host's current position rounded to a block position, but
        // keeps this level's dimension.
        return GlobalPos.m_122643_(f_58857_.m_46472_(), mobile == null
            ? f_58858_
            : BlockPos.m_274446_(mobile.position()));
    }
    public UUID identity() { return identity; }
    public UUID targetIdentity() { return targetIdentity; }
    public boolean endpointLive()
    {
        return mobile == null ? LiveBlockEntity.server(this) : mobile.valid();
    }
    public void prepareMovement()
    {
        // When both ends are linked, they switch to identity pairing before moving, so the link
        // survives the position change. Both are then re-registered.
        ItemMirrorBlockEntity other = target();
        if (other != null && linked && other.linked)
        {
            targetIdentity = other.identity;
            other.targetIdentity = identity;
            other.changed();
            other.registerEndpoint();
        }
        registerEndpoint();
    }
    private void registerEndpoint()
    {
        // Does nothing on the client, or before a level is set.
        if (f_58857_ instanceof ServerLevel server)
            MirrorEndpoints.get(server.m_7654_()).register(this, location());
    }

    public void mount(
            ServerLevel level,
            MirrorEndpoints.MobileHost host)
    {
        // The level and host are set before registering, so the registry records the host's
        // position and not the block position.
        m_142339_(level);
        mobile = host;
        registerEndpoint();
    }

    @Override
    public void onLoad()
    {
        super.onLoad();
        registerEndpoint();
    }

    @Override
    public void m_7651_()
    {
        if (f_58857_ instanceof ServerLevel server)
            MirrorEndpoints.get(server.m_7654_()).unregister(this);
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded()
    {
        extensions.unload();
        if (f_58857_ instanceof ServerLevel server)
            MirrorEndpoints.get(server.m_7654_()).unregister(this);
        super.onChunkUnloaded();
    }

    @Override
    public void m_6596_()
    {
        // A mounted mirror reports changes to its host instead of marking the block entity
        // changed.
        if (mobile != null) mobile.changed(this);
        else super.m_6596_();
    }

    ItemMirrorBlockEntity target()
    {
        // Identity pairing takes precedence over position. Without it, the partner is whatever
        // mirror entity stands at the destination in that dimension, if the dimension exists.
        if (!(f_58857_ instanceof ServerLevel server) || destination == null)
            return null;
        if (targetIdentity != null)
            return MirrorEndpoints.get(server.m_7654_())
                .resolve(server.m_7654_(), targetIdentity);
        ServerLevel world = server.m_7654_()
            .m_129880_(destination.m_122640_());
        if (world == null) return null;
        return world.m_7702_(destination.m_122646_()) instanceof
            ItemMirrorBlockEntity mirror ? mirror : null;
    }

    /**
     * Re-targeting always clears the link. It only becomes linked again once restoreLink pairs
     * both ends.
     */
    public void remember(GlobalPos target)
    {
        destination = target;
        targetIdentity = null;
        linked = false;
        changed();
    }
    public void remember(GlobalPos target, UUID id)
    {
        destination = target; targetIdentity = id;
        linked = false; changed();
    }
    /**
     * Valid means the partner is linked and points back here, by identity if the partner has one
     * and otherwise by location. With invalidate set, the link is cleared only if the partner was
     * found, or if the link is position-based. An identity partner that cannot be resolved keeps
     * the link.
     */
    public boolean valid(boolean invalidate)
    {
        if (!linked) return false;
        ItemMirrorBlockEntity other = target();
        boolean valid = other != null && other.linked
            && (other.targetIdentity != null
                ? identity.equals(other.targetIdentity)
                : location().equals(other.destination));
        if (!valid && invalidate && (other != null || targetIdentity == null))
        { linked = false; changed(); }
        return valid;
    }
    public boolean restoreLink()
    {
        ItemMirrorBlockEntity other = target();
        if (other == null)
        {
            // With no partner, a position-based link is dropped, but an identity-based one is
            // kept.
            if (linked && targetIdentity == null)
            { linked = false; changed(); }
            return false;
        }
        // A partner that already holds a valid link of its own is not taken over.
        if (other.valid(true)) return false;
        other.destination = location();
        // Identities are paired only when this end already uses identity or is mobile, because a
        // position cannot follow a moving host.
        if (targetIdentity != null || mobile != null)
        { targetIdentity = other.identity;
          other.targetIdentity = identity; }
        other.linked = true; other.changed();
        linked = true; changed();
        return true;
    }
    public void invalidateLink()
    {
        // An identity partner is resolved through the registry. A position partner is touched only
        // if its position passes the m_46805_ check.
        if (!(f_58857_ instanceof ServerLevel server)
            || destination == null) return;
        if (targetIdentity != null)
        {
            ItemMirrorBlockEntity other = target();
            if (other != null) { other.linked = false; other.changed(); }
            return;
        }
        ServerLevel world = server.m_7654_()
            .m_129880_(destination.m_122640_());
        if (world != null && world.m_46805_(destination.m_122646_())
            && world.m_7702_(destination.m_122646_()) instanceof
                ItemMirrorBlockEntity other)
        { other.linked = false; other.changed(); }
    }

    public boolean transport(ItemEntity item)
    {
        // valid(true) runs last, so a broken link is cleared even though the item is then refused.
        if (f_58857_ == null || f_58857_.f_46443_ || !item.m_6084_()
            || item.m_32055_().m_41619_() || !valid(true)) return false;

        ItemMirrorBlockEntity other = target();
        if (other == null) return false;
        // enqueue copies the stack, so discarding the entity afterwards does not lose the items.
        other.enqueue(item.m_32055_());
        addInstability(item.m_32055_().m_41613_());

        item.m_146870_();
        transferEvent();
        return true;
    }
    public ItemStack insertOutput(
            ItemStack stack,
            boolean simulate)
    {
        // Empty input counts as fully accepted. While the endpoint is not live, a copy of the
        // whole stack is returned as the rejected remainder.
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (!endpointLive()) return stack.m_41777_();
        if (!simulate) enqueue(stack);
        return ItemStack.f_41583_;
    }

    private void enqueue(ItemStack stack)
    {
        if (stack.m_41619_()) return;
        // A copy is stored, so later changes to the caller's stack do not reach the queue.
        output.add(stack.m_41777_());
        m_6596_();
    }

    public void dropQueuedItems()
    {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Every queued stack is dropped at the block's centre. This holds even for a mounted
        // mirror.
        for (ItemStack stack : output)
            Containers.m_18992_(f_58857_,
                f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5, stack);
        output.clear();
        m_6596_();
    }

    private void addInstability(int amount)
    {
        // The sum is taken as a long before clamping. For example, MAX_VALUE plus 5 stays at
        // MAX_VALUE, and 0 minus 3 becomes 0.
        instability = (int) Math.max(0, Math.min(Integer.MAX_VALUE,
            instability + (long) amount));
        changed();
    }

    public boolean spawnItem(ItemStack stack)
    {
        if (!(f_58857_ instanceof ServerLevel world)
            || stack.m_41619_()) return false;
        if (mobile != null)
        {
            if (!mobile.valid()) return false;
            Vec3 direction = mobile.outward();
            // Mobile output starts 0.3 back from the host position along the outward vector and
            // moves outward at 0.15.
            Vec3 at = mobile.position()
                .m_82546_(direction.m_82490_(0.3D));
            ItemEntity item = new ItemEntity(world,
                at.f_82479_, at.f_82480_, at.f_82481_,
                stack.m_41777_());
            item.m_20256_(direction.m_82490_(0.15D));
            item.m_287199_(20);
            return world.m_7967_(item);
        }
        Direction face = facing();
        // The item spawns at the cell centre, shifted 0.3 toward the plate, and moves along the
        // facing. For example, facing UP at (10,64,10) spawns at (10.5,64.2,10.5) moving up at
        // 0.15.
        ItemEntity item = new ItemEntity(world,
            f_58858_.m_123341_() + 0.5 - face.m_122429_() * 0.3,
            f_58858_.m_123342_() + 0.5 - face.m_122430_() * 0.3,
            f_58858_.m_123343_() + 0.5 - face.m_122431_() * 0.3,
            stack.m_41777_());
        item.m_20334_(face.m_122429_() * 0.15F, face.m_122430_()
            * 0.15F, face.m_122431_() * 0.15F);
        // Sets the 20-tick value that the block's entity check requires to be zero, so the item is
        // not re-captured immediately.
        item.m_287199_(20);
        return world.m_7967_(item);
    }

    public void transferEvent()
    {
        if (mobile != null) { mobile.transfer(); return; }
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Block event id 1 is handled in m_7531_, which plays the client transfer effect.
        f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 1, 0);
    }
    public int transferOutput(ItemStack offered)
    {
        // Output routes are tried only for a fixed mirror. A mobile host handles its own output,
        // and a negative result means it declined.
        if (mobile == null)
        {
            OptionalInt routed =
                MirrorOutputRoutes.transfer(this, offered);
            if (routed.isPresent()) return routed.getAsInt();
        }
        if (mobile != null)
        {
            int accepted = mobile.transferOutput(offered.m_41777_());
            if (accepted >= 0) return accepted;
        }
        // As a last resort, only one item is emitted per call, so the return value is 1 or 0.
        return !offered.m_41619_() && spawnItem(offered.m_255036_(1))
            ? 1 : 0;
    }

    public void tick()
    {
        // Runs only on the server. A mobile mirror refreshes its registry position every 20 ticks,
        // while its host stays valid.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        if (mobile != null)
        {
            if (!mobile.valid()) return;
            if (count % 20 == 0L) registerEndpoint();
        }

        // Higher instability spaces out output attempts quadratically.
        long delay = instability / 50L;
        // delay is instability / 50. For example, instability 120 gives delay 2, so output is
        // tried every 4 ticks, and anything under 50 tries every tick. Nothing is output during
        // the first 21 ticks.
        if ((delay == 0L || count % (delay * delay) == 0L) && count > 20L
            && !output.isEmpty())
        {
            // A random queued stack is chosen, so one stack cannot block the others.
            int index = f_58857_.f_46441_.m_188503_(output.size());
            ItemStack stack = output.get(index);
            // At most one maximum-size stack is offered, even if the queued stack holds more.
            int offered = Math.min(stack.m_41613_(),
                stack.m_41741_());
            int accepted = transferOutput(stack.m_255036_(offered));
            // A route that claims more than was offered, or a negative amount, would corrupt the
            // queue, so it stops the tick instead.
            if (accepted < 0 || accepted > offered)
                throw new IllegalStateException(
                    "Invalid mirror output amount: " + accepted);
            if (accepted > 0)
            {
                stack.m_41774_(accepted);
                if (stack.m_41619_()) output.remove(index);
                addInstability(accepted);
                transferEvent();
                m_6596_();
            }
        }
        // Passive decay removes 1 every 20 ticks.
        if (instability > 0 && count % 20L == 0L) addInstability(-1);
        if (instability > 0)
        {
            // Drains up to one ordo vis per tick near this mirror. Whatever is drained lowers
            // instability on both ends.
            int drained = VisNetwork.drain(f_58857_, location().m_122646_(),
                TCAspects.catalog().require("ordo"), 1);
            if (drained > 0)
            {
                addInstability(-drained);
                ItemMirrorBlockEntity other = target();
                if (other != null) other.addInstability(-drained);
            }
        }

        // count advances only here, after the earlier modulo checks have used the old value.
        if (count++ % interval == 0L)
            if (valid(false)) interval = 40;
            else
            {
                if (interval < 600) interval += 20;
                restoreLink();
            }
    }

    private void changed()
    {
        m_6596_();
        // Only a fixed mirror on the server sends a block update with flag 2, so clients see link
        // and instability changes.
        if (mobile == null && f_58857_ != null && !f_58857_.f_46443_)
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    /**
     * Shared by the full save and the update tag, so clients get only these link fields.
     */
    private void saveLink(CompoundTag tag)
    {
        tag.m_128379_("linked", linked);
        tag.m_128405_("instability", instability);
        if (destination != null)
            ItemMirrorItem.writeDestination(tag, destination, "");
    }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        extensions.save(tag);
        saveLink(tag);
        tag.m_128362_("MirrorIdentity", identity);
        if (targetIdentity != null)
            tag.m_128362_("MirrorTargetIdentity", targetIdentity);
        ListTag list = new ListTag();
        for (ItemStack stack : output)
            if (!stack.m_41619_())
                list.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("Items", list);
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        destination = ItemMirrorItem.readDestination(tag);
        // A link cannot be restored without a destination.
        linked = destination != null && tag.m_128471_("linked");
        if (tag.m_128403_("MirrorIdentity"))
            identity = tag.m_128342_("MirrorIdentity");
        targetIdentity = tag.m_128403_("MirrorTargetIdentity")
            ? tag.m_128342_("MirrorTargetIdentity") : null;
        instability = Math.max(0, tag.m_128451_("instability"));
        output.clear();
        // Only compound entries are read. Empty stacks are skipped, as they are when saving.
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++)
        {
            ItemStack stack =
                ItemStack.m_41712_(list.m_128728_(i));
            if (!stack.m_41619_()) output.add(stack);
        }
        extensions.load(tag);
    }

    @Override
    public CompoundTag m_5995_()
    {
        CompoundTag tag = new CompoundTag();
        saveLink(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket()
    {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public boolean m_7531_(int id, int value)
    {
        if (id == 1)
        {
            if (f_58857_ != null && f_58857_.f_46443_)
                ClientFocusEffects.mirrorTransfer(
                    f_58857_, f_58858_, facing());
            // Id 1 is consumed on both sides, but the effect plays only client-side.
            return true;
        }
        return super.m_7531_(id, value);
    }

    @Override
    public <T> LazyOptional<T> getCapability(
            Capability<T> cap,
            Direction side)
    {
        // The item handler is hidden once m_58901_ reports true.
        return cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_()
            ? items.cast()
            : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps()
    {
        super.invalidateCaps();
        extensions.invalidate();
        items.invalidate();
    }

    @Override
    public void reviveCaps()
    {
        super.reviveCaps();
        extensions.revive();
        items = LazyOptional.of(() -> handler);
    }

    @Override
    public Packet m_58483_()
    {
        return getUpdatePacket();
    }

    /**
     * Exposes a one-slot, insert-only view that always looks empty and forwards inserted items to
     * the partner's queue.
     */
    private static class MirrorHandlerDelegate
        implements IItemHandler
    {

        private final ItemMirrorBlockEntity owner;

        MirrorHandlerDelegate(ItemMirrorBlockEntity owner)
        {
            this.owner = owner;
        }

        @Override
        public int getSlots()
        {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot)
        {
            return ItemStack.f_41583_;
        }

        @Override
        public ItemStack insertItem(
                int slot,
                ItemStack stack,
                boolean simulate)
        {
            // A simulated insert does not clear a broken link. A real insert does.
            if (slot != 0 || stack.m_41619_() || !owner.valid(!simulate)) return stack;
            ItemMirrorBlockEntity target = owner.target();
            if (target == null) return stack;

            // At most 64 items move per call, and the rest is returned. For example, inserting 100
            // queues 64 and hands back 36.
            int amount = Math.min(64, stack.m_41613_());
            if (!simulate)
            {
                target.enqueue(stack.m_255036_(amount));
                owner.addInstability(amount);
                owner.transferEvent();
            }
            return stack.m_255036_(stack.m_41613_() - amount);
        }

        @Override
        public ItemStack extractItem(
                int slot,
                int amount,
                boolean simulate)
        {
            return ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot)
        {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack)
        {
            // Accepts any item in slot 0 while a partner resolves, without checking that the link
            // is valid.
            return slot == 0 && owner.target() != null;
        }
    }
}
