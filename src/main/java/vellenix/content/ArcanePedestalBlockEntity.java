/*
 * Holds a one-item pedestal inventory, exposes it to automation through a sided wrapper fixed to
 * the top face, and reports inventory changes to a DeviceExtensions store. Most mutations then
 * call sync, which marks the entity changed and, when the level's f_46443_ flag is false, pushes a
 * block update and neighbour notification. Saved data combines extension state, the item list and
 * an optional custom name. The capability lifecycle methods invalidate and rebuild the extension
 * store and the automation wrapper together.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

import vellenix.client.ArcanePedestalRenderer;

import thaumcraft.api.devices.DeviceExtensions;

public class ArcanePedestalBlockEntity extends BlockEntity implements WorldlyContainer, DeviceExtensions.Host {

    /**
     * Bound to this entity as host; save, load, unload, invalidate and revive are forwarded to it
     * from the matching lifecycle methods below.
     */
    private final DeviceExtensions.Store extensions = new DeviceExtensions.Store(this, "Items");
    public DeviceExtensions.Store extensions() { return this.extensions; }
    /**
     * Single slot; index 0 is the only one ever read or written, and m_8020_ answers any other
     * index with the empty stack.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private String customName = "";
    /**
     * Not final because reviveCaps replaces it after invalidateCaps has invalidated it; the
     * wrapper always sees the container from the UP face, whatever side was requested.
     */
    private LazyOptional<IItemHandlerModifiable> automation = LazyOptional.of(() -> new SidedInvWrapper(this, Direction.UP));

    public ArcanePedestalBlockEntity(BlockPos position, BlockState state) {
        this(TCArcane.ARCANE_PEDESTAL_ENTITY.get(), position, state);
    }

    protected ArcanePedestalBlockEntity(BlockEntityType<?> entity, BlockPos position, BlockState state) {
        super(entity, position, state);
    }

    @Override public int m_6643_() {
        return 1;
    }

    /**
     * A limit of 1 agrees with m_6836_, which stores a count-1 copy of any non-empty stack.
     */
    @Override public int m_6893_() {
        return 1;
    }

    @Override public boolean m_7983_() {
        return items.get(0).m_41619_();
    }

    @Override public ItemStack m_8020_(int slot) {
        return slot == 0 ? items.get(0) : ItemStack.f_41583_;
    }

    /**
     * Reports and syncs only when something actually came out, so an empty slot or a zero count
     * causes no update.
     */
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack removed = ContainerHelper.m_18969_(items, slot, count);
        if (!removed.m_41619_()) {
            extensions.inventoryChanged(DeviceExtensions.InventoryChange.EXTRACTED);
            sync();
        }
        return removed;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack removed = ContainerHelper.m_18966_(items, slot);
        if (!removed.m_41619_()) extensions.inventoryChanged(DeviceExtensions.InventoryChange.EXTRACTED);
        return removed;
    }

    /**
     * Other slot indices are ignored. REPLACED is reported before the slot changes, while the old
     * item is still present; an empty input stores the shared empty stack.
     */
    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot == 0) {
            extensions.inventoryChanged(DeviceExtensions.InventoryChange.REPLACED);
            items.set(0, stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1));
            sync();
        }
    }

    /**
     * Stores a copy of the whole result without the count-1 trimming of m_6836_, and reports
     * PROCESS_RESULT rather than REPLACED, giving the store a distinct change kind.
     */
    public void setFromInfusion(ItemStack result) {
        items.set(0, result.m_41777_());
        extensions.inventoryChanged(DeviceExtensions.InventoryChange.PROCESS_RESULT);
        sync();
    }

    /**
     * As with REPLACED, CLEARED is reported before the slot is emptied.
     */
    @Override public void m_6211_() {
        extensions.inventoryChanged(DeviceExtensions.InventoryChange.CLEARED);
        items.clear();
        sync();
    }

    @Override public boolean m_6542_(Player player) {
        // Passes only while this object is still the entity at its position and the player's
        // distance measure to the block centre (x+0.5, y+0.5, z+0.5) is at most 64.
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + .5D, f_58858_.m_123342_() + .5D, f_58858_.m_123343_() + .5D) <= 64D;
    }

    @Override public int[] m_7071_(Direction face) {
        return new int[] { 0 };
    }

    @Override public boolean m_7013_(int slot, ItemStack stack) {
        return slot == 0;
    }

    /**
     * Face insertion is allowed only into an empty slot, so automation places one item and then
     * stops until it is taken out.
     */
    @Override public boolean m_7155_(int slot, ItemStack stack, Direction face) {
        return slot == 0 && m_7983_();
    }

    @Override public boolean m_7157_(int slot, ItemStack stack, Direction face) {
        return slot == 0;
    }

    public void setCustomName(String name) {
        customName = name;
        sync();
    }

    public Component name() {
        // An empty custom name falls back to the "container.pedestal" key; otherwise the stored
        // text is shown as given.
        return customName.isEmpty() ? Component.m_237115_("container.pedestal") : Component.m_237113_(customName);
    }

    public void sync() {
        // Marking changed comes first so the data is saved even when no update is sent.
        m_6596_();
        if (f_58857_ == null || f_58857_.f_46443_) return;
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        extensions.save(tag);
        ContainerHelper.m_18973_(tag, items);
        // An empty name is left out of the tag.
        if (!customName.isEmpty()) tag.m_128359_("CustomName", customName);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clearing first makes a slot missing from the tag end up empty instead of keeping earlier
        // contents.
        items.clear();
        ContainerHelper.m_18980_(tag, items);
        customName = tag.m_128461_("CustomName");
        extensions.load(tag);
    }

    @Override public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public AABB getRenderBoundingBox() {
        // The box starts at the block and is widened by (0, 1, 0) with m_82363_.
        return new AABB(f_58858_).m_82363_(0D, 1D, 0D);
    }

    @Override public boolean m_7531_(int id, int parameter) {
        // Events 11 and 12 spawn sparkle particles on the client.
        if (id == 11 || id == 12) {
            // Both ids are claimed on either side, and the parameter is unused; id 12 selects the
            // other sparkle variant.
            if (f_58857_ != null && f_58857_.f_46443_) ArcanePedestalRenderer.sparkles(f_58857_, f_58858_, id == 12);
            return true;
        }
        return super.m_7531_(id, parameter);
    }

    @SuppressWarnings("unchecked")
    @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The handler is offered for any side while m_58901_ is false.
        if (capability == ForgeCapabilities.ITEM_HANDLER && !m_58901_()) return (LazyOptional<T>) automation.cast();
        return super.getCapability(capability, side);
    }

    @Override public void onChunkUnloaded() {
        extensions.unload();
        super.onChunkUnloaded();
    }

    @Override public void invalidateCaps() {
        super.invalidateCaps();
        extensions.invalidate();
        automation.invalidate();
    }

    @Override public void reviveCaps() {
        super.reviveCaps();
        extensions.revive();
        // A fresh LazyOptional is needed because the one invalidated in invalidateCaps cannot be
        // reused.
        automation = LazyOptional.of(() -> new SidedInvWrapper(this, Direction.UP));
    }

    @Override public Packet m_58483_() {
        return getUpdatePacket();
    }
}
